package com.jetbrains.php.refactoring.extractMethod;

import com.intellij.openapi.project.Project;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.refactoring.PhpParameterTemplate;
import com.jetbrains.php.refactoring.validation.PhpParameterValidator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One parameter of the extracted function, as the text the user may edit in the dialog ("type &$name").
 */
public class PhpExtractMethodParameterInfo implements PhpParameterTemplate {
  private static final Pattern NAME = Pattern.compile("\\$([a-zA-Z_\\x80-\\uFFFF][a-zA-Z0-9_\\x80-\\uFFFF]*)");

  public enum ParameterType {
    /** An input variable: always a parameter, passed as it was declared. */
    NOT_FOR_RETURN,
    /** An input and output variable: passed by reference when output goes through parameters. */
    RETURN_BY_REF_OR_VALUE,
    /** An output-only variable: a by-reference parameter when output goes through parameters, else none. */
    RETURN_BY_REF
  }

  private final ParameterType myType;
  private final String myName;
  private final boolean myPassByRef;
  private String myText;

  public PhpExtractMethodParameterInfo(@NotNull ParameterType type, @Nullable String typeText, @NotNull String name, boolean passByRef) {
    myType = type;
    myName = name;
    myPassByRef = passByRef;
    myText = buildText(typeText, passByRef);
  }

  private String buildText(@Nullable String typeText, boolean byRef) {
    return (typeText == null || typeText.isEmpty() ? "" : typeText + " ") + (byRef ? "&" : "") + "$" + myName;
  }

  @Nullable
  public static Parameter constructParameter(@NotNull Project project, @NotNull String text) {
    return PhpParameterValidator.constructParameter(project, text);
  }

  public boolean isEnabled(boolean returnByRef) {
    return myType != ParameterType.RETURN_BY_REF || returnByRef;
  }

  /**
   * Adds or drops the "&" before the variable of an input-and-output parameter.
   */
  public void setIsReturnByRefMode(@NotNull Project project, boolean isReturnByRef) {
    if (myType != ParameterType.RETURN_BY_REF_OR_VALUE) return;
    int dollar = myText.indexOf('$');
    if (dollar < 0) return;
    boolean hasRef = dollar > 0 && myText.charAt(dollar - 1) == '&';
    boolean byRef = isReturnByRef || myPassByRef;
    if (byRef && !hasRef) {
      myText = myText.substring(0, dollar) + "&" + myText.substring(dollar);
    }
    else if (!byRef && hasRef) {
      myText = myText.substring(0, dollar - 1) + myText.substring(dollar);
    }
  }

  @Override
  @NotNull
  public String getParameterPreviewText() {
    return myText;
  }

  public void setParameterText(@NotNull String text) {
    myText = text;
  }

  /**
   * The name of the variable in the extracted code, without "$": what the call passes.
   */
  @NotNull
  public String getName() {
    return myName;
  }

  /**
   * The variable name now written in the text, without "$", or null when there is none.
   */
  @Nullable
  public CharSequence getNewName() {
    Matcher matcher = NAME.matcher(myText);
    return matcher.find() ? matcher.group(1) : null;
  }

  public boolean nameWasChanged() {
    CharSequence newName = getNewName();
    return newName != null && !myName.contentEquals(newName);
  }

  @Override
  @Nullable
  public String getDefaultValue() {
    return null;
  }

  @Override
  public boolean isVariadic() {
    return myText.contains("...");
  }

  @Override
  public boolean shouldBeInitialized() {
    return false;
  }

  @Override
  public void updateParameter(@Nullable Parameter parameter) {
    if (parameter != null) {
      myText = parameter.getText();
    }
  }
}
