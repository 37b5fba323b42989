package com.jetbrains.php.refactoring;

import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.PhpModifier;
import com.jetbrains.php.lang.psi.elements.PhpModifierList;
import com.jetbrains.php.refactoring.changeSignature.PhpParameterInfo;
import com.jetbrains.php.refactoring.extractMethod.PhpExtractMethodParameterInfo;
import com.jetbrains.php.refactoring.extractMethod.PhpExtractMethodSettings;

import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The text of a function: its declaration from a function or from the extract-method settings, e.g.
 * "private static function total($items): int", with the body for an implementation, or its call.
 */
public abstract class PhpFunctionCodeGenerator {
  /** The call of the extracted function with the variables it is given, e.g. "total($items, $tax)". */
  public static final PhpFunctionCodeGenerator CALL = new PhpFunctionCodeGenerator() {
    @Override
    public String generate(@NotNull PhpExtractMethodSettings settings) {
      return settings.getName() + "(" + join(settings.getParameters(), parameter -> "$" + parameter.getName()) + ")";
    }
  };
  /** The signature that the extract-method dialog shows, with the parameters as the user wrote them. */
  public static final PhpFunctionCodeGenerator PREVIEW = new PhpFunctionDeclarationGenerator();

  /** The declaration of the extracted function: visibility, static, name, parameters and return type. */
  public String generate(@NotNull PhpExtractMethodSettings settings) {
    StringBuilder builder = new StringBuilder();
    PhpModifier.Access visibility = settings.getVisibility();
    if (visibility != null) {
      builder.append(visibility).append(" ");
    }
    if (settings.isDeclareStatic()) {
      builder.append("static ");
    }
    builder.append("function ").append(settings.getName());
    builder.append("(").append(join(settings.getParameters(), this::getParameterText)).append(")");
    appendReturnTypePart(builder, settings.getReturnType());
    return builder.toString();
  }

  /** The declaration of the function, with the given return type (null for none). */
  public String generate(@NotNull Function function, @Nullable String returnType) {
    StringBuilder builder = new StringBuilder();
    appendFunctionPrefix(builder, function);
    builder.append(function.getName());
    // Each parameter as it is declared: type, reference, name and default value.
    builder.append("(").append(join(List.of(function.getParameters()), Parameter::getText)).append(")");
    appendReturnTypePart(builder, returnType);
    return builder.toString();
  }

  /** A new parameter's declaration, e.g. "int $count", or "$count" when it has no type. */
  public static String generateParameter(@NotNull PhpParameterInfo parameterInfo) {
    String typeText = parameterInfo.getTypeText();
    return (typeText == null || typeText.isEmpty() ? "" : typeText + " ") + "$" + parameterInfo.getName();
  }

  /** The modifiers and the keyword before the name; a method's visibility only where it is written. */
  protected void appendFunctionPrefix(@NotNull StringBuilder builder, @NotNull Function function) {
    if (function instanceof Method) {
      PhpModifier modifier = ((Method)function).getModifier();
      if (shouldAddVisibility((Method)function)) {
        builder.append(modifier.getAccess()).append(" ");
      }
      if (modifier.isStatic()) {
        builder.append("static ");
      }
    }
    builder.append("function ");
  }

  /** ": type" after the parameters; nothing for no type. */
  protected void appendReturnTypePart(@NotNull StringBuilder builder, @Nullable String returnTypeText) {
    if (returnTypeText != null && !returnTypeText.isEmpty()) {
      builder.append(": ").append(returnTypeText);
    }
  }

  /** Whether the method's declaration names its visibility, e.g. "public function f()" but not "function f()". */
  protected boolean shouldAddVisibility(@NotNull Method method) {
    PhpModifierList modifierList = PhpPsiUtil.getChildByCondition(method, PhpModifierList.INSTANCEOF);
    return modifierList != null && modifierList.getText().contains(method.getModifier().getAccess().toString());
  }

  /** A parameter of the extracted function as the user wrote it in the dialog. */
  protected String getParameterText(@NotNull PhpExtractMethodParameterInfo parameter) {
    return parameter.getParameterPreviewText();
  }

  private static <T> String join(@NotNull List<T> items, @NotNull java.util.function.Function<? super T, String> text) {
    return items.stream().map(text).collect(Collectors.joining(", "));
  }

  /** A declaration without a body, as an interface or the dialog's preview has it. */
  public static class PhpFunctionDeclarationGenerator extends PhpFunctionCodeGenerator {
  }

  /**
   * The extracted function with its body. Its parameters keep the names of the variables the body
   * uses; the names the user gave them are set afterwards by renaming.
   */
  public static class PhpFunctionImplementationGenerator extends PhpFunctionCodeGenerator {
    @Override
    public String generate(@NotNull PhpExtractMethodSettings settings) {
      return super.generate(settings) + " {" + settings.getFunctionBody() + "}";
    }

    @Override
    protected String getParameterText(@NotNull PhpExtractMethodParameterInfo parameter) {
      String text = parameter.getParameterPreviewText();
      CharSequence newName = parameter.getNewName();
      return newName == null ? text : text.replace("$" + newName, "$" + parameter.getName());
    }
  }
}
