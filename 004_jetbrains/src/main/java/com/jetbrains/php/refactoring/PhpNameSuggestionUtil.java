package com.jetbrains.php.refactoring;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.PhpWorkaroundUtil;
import com.jetbrains.php.lang.psi.elements.AssignmentExpression;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.NewExpression;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.ParenthesizedExpression;
import com.jetbrains.php.lang.psi.elements.PhpExpression;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Names for a new variable, field, method or parameter, suggested from an expression: from its value (the name that it reads,
 * calls or makes), from its type (the class of the object it gives) and from its place (the parameter that it is passed to,
 * the variable that it is assigned to). Each name is a variable name in lower camel case, e.g. "itemCount" for
 * getItemCount() or ITEM_COUNT; an expression that suggests none gives an empty collection.
 */
public final class PhpNameSuggestionUtil {
  /** The name of a parameter whose argument suggests none. */
  private static final String DEFAULT_PARAMETER_NAME = "value";
  /** A getter's prefix, dropped from the name of the value that it gives: getUser() gives "user". */
  private static final Pattern GETTER_PREFIX = Pattern.compile("^(?:get|is)(?=\\p{Lu})");

  private PhpNameSuggestionUtil() {
  }

  /**
   * The name that the expression reads, calls, makes or assigns to: "count" for count($items), "user" for $this->getUser(), "shop"
   * for new Shop(), "total" for $total = $a + $b.
   */
  @NotNull
  public static Collection<String> variableNameByValue(@NotNull PhpExpression expression) {
    return names(nameOfValue(expression));
  }

  /** The names of the classes of the objects that the expression gives: "shop" for a \App\Shop, "shops" for \App\Shop[]. */
  @NotNull
  public static Collection<String> variableNameByType(@NotNull PhpExpression expression, @NotNull Project project, boolean onlyOne) {
    Set<String> names = new LinkedHashSet<>();
    for (String type : expression.getType().global(project).getTypes()) {
      String elementType = PhpType.isPluralType(type) ? type.substring(0, type.length() - 2) : type;
      if (PhpType.isPrimitiveType(elementType) || PhpType.isUnresolved(elementType) || PhpType.isAnonymousClass(elementType)) continue;
      String name = toVariableName(elementType.substring(elementType.lastIndexOf('\\') + 1));
      if (name != null && names.add(elementType.equals(type) ? name : name + "s") && onlyOne) break;
    }
    return names;
  }

  /** The name that the place gives the expression: the parameter that it is passed to, or the variable that it is assigned to. */
  @NotNull
  public static Collection<String> variableNameByPlace(@NotNull PhpExpression expression) {
    Parameter parameter = PhpWorkaroundUtil.getFunctionParameter(expression);
    if (parameter != null) return names(parameter.getName());
    PsiElement parent = expression.getParent();
    if (parent instanceof AssignmentExpression && ((AssignmentExpression)parent).getValue() == expression) {
      return names(nameOfValue(((AssignmentExpression)parent).getVariable()));
    }
    return names(null);
  }

  /** The name of a new parameter that takes the argument: the first name that the argument's value or type suggests, else "value". */
  @NotNull
  public static String parameterNameByElement(@NotNull PsiElement element) {
    if (element instanceof PhpExpression) {
      Collection<String> names = variableNameByValue((PhpExpression)element);
      if (names.isEmpty()) names = variableNameByType((PhpExpression)element, element.getProject(), true);
      if (!names.isEmpty()) return names.iterator().next();
    }
    return DEFAULT_PARAMETER_NAME;
  }

  @Nullable
  private static String nameOfValue(@Nullable PsiElement element) {
    while (element instanceof ParenthesizedExpression || element instanceof AssignmentExpression) {
      element = element instanceof AssignmentExpression ? ((AssignmentExpression)element).getVariable()
                                                        : ((ParenthesizedExpression)element).getArgument();
    }
    if (element instanceof NewExpression) {
      ClassReference classReference = ((NewExpression)element).getClassReference();
      return classReference == null ? null : classReference.getName();
    }
    if (element instanceof FunctionReference) {
      String name = ((FunctionReference)element).getName();
      return name == null ? null : GETTER_PREFIX.matcher(name).replaceFirst("");
    }
    return element instanceof Variable || element instanceof PhpReference ? ((PhpExpression)element).getName() : null;
  }

  @NotNull
  private static Collection<String> names(@Nullable String name) {
    Set<String> names = new LinkedHashSet<>();
    String variableName = name == null ? null : toVariableName(name);
    if (variableName != null) names.add(variableName);
    return names;
  }

  /** The name in lower camel case, its words split at "_" (a name in capitals is lowered first); null when it makes no name. */
  @Nullable
  private static String toVariableName(@NotNull String name) {
    String[] words = (name.equals(StringUtil.toUpperCase(name)) ? StringUtil.toLowerCase(name) : name).split("_+");
    StringBuilder result = new StringBuilder();
    for (String word : words) {
      if (word.isEmpty()) continue;
      result.append(result.length() == 0 ? Character.toLowerCase(word.charAt(0)) + word.substring(1) : StringUtil.capitalize(word));
    }
    String variableName = result.toString();
    return PhpNameUtil.isValidParameterName(variableName) && !variableName.equals("this") ? variableName : null;
  }
}
