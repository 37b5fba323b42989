/*
 * Checks parameter templates by reparsing each one's preview text into a PSI Parameter inside a
 * synthetic function declaration. It then tests the parsed text, name, type, inline initializer
 * and the template's separate default value. validate runs these per-parameter checks and also
 * list-wide ones, using the names seen so far and flags for an earlier initializer or variadic, so
 * the order of templates matters. validateAndCommit runs only the per-parameter checks and writes
 * each parsed parameter back into its template. Both return the first failure as a ValidationInfo,
 * or null when every template passes.
 */
package com.jetbrains.php.refactoring.validation;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.inspections.type.PhpStrictTypeCheckingInspection;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.PhpExpression;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.refactoring.PhpNameUtil;
import com.jetbrains.php.refactoring.PhpParameterTemplate;
import com.jetbrains.php.refactoring.PhpRefactoringUtil;

import gnu.trove.THashSet;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpParameterValidator {
  @Nullable
  public static ValidationInfo validate(@NotNull Project project, @NotNull List<? extends PhpParameterTemplate> templates) {
    // add returns false for a name already seen, so with two "$a" entries the second one fails at
    // the duplicate check.
    Set<String> parameterNames = new THashSet<>();
    // Once any parameter has an initializer, every later non-variadic parameter needs one too, so
    // "$a = 1" followed by "$b" fails at "$b".
    boolean initializedParameters = false;
    // Set after a variadic parameter; from then on any further parameter is rejected.
    boolean variadicParameters = false;
    for (PhpParameterTemplate template : templates) {
      String parameterText = template.getParameterPreviewText();
      // Null when the preview text is empty or does not parse as a parameter.
      Parameter parameter = constructParameter(project, parameterText);
      if (parameter == null) {
        return newValidation("refactoring.parameter.validation", parameterText);
      }
      String name = parameter.getName();
      if (PhpLangUtil.isSuperGlobal(name) || PhpLangUtil.isThisReference(name)) {
        return newValidation("refactoring.parameter.reserved.name", name);
      }
      String typeDeclarationString = PhpRefactoringUtil.getParameterTypeDeclarationString(parameter);
      String initializer = getInitializer(parameter);
      ValidationInfo simpleValidation = simpleValidation(project, parameter, parameterText, typeDeclarationString, initializer, template.getDefaultValue());
      if (simpleValidation != null) {
        return simpleValidation;
      }

      // Runs after simpleValidation, so a malformed name is reported as invalid rather than as a
      // duplicate.
      if (!parameterNames.add(name)) {
        return newValidation("refactoring.parameter.validation.duplicate.parameter", name);
      }

      String defaultValue = StringUtil.notNullize(template.getDefaultValue());
      if (StringUtil.isNotEmpty(initializer)) {
        initializedParameters = true;
        // A typed parameter may have an initializer only if its type is array (possibly nullable)
        // or scalar, or if the initializer is null in any case: "Foo $x = 1" fails while "Foo $x =
        // NULL" passes.
        if (StringUtil.isNotEmpty(typeDeclarationString) &&
            !isArray(parameter.getDeclaredType()) && !"null".equalsIgnoreCase(initializer) && !PhpStrictTypeCheckingInspection.isScalar(parameter.getDeclaredType())) {
          return newValidation("refactoring.parameter.validation.initializer.type");
        }
        if (template.isVariadic()) {
          return newValidation("refactoring.parameter.validation.variadic.can.have.default.value");
        }
      }
      else if (initializedParameters && !template.isVariadic()) {
        return newValidation("refactoring.parameter.validation.initializer.last");
      }
      // Tested before the current template is marked, so only parameters after the variadic one
      // fail.
      if (variadicParameters) {
        return newValidation("refactoring.parameter.validation.variadic.last");
      }
      if (template.isVariadic()) {
        variadicParameters = true;
      }
      // Either the template's default value or an inline initializer satisfies
      // shouldBeInitialized.
      if (template.shouldBeInitialized() && StringUtil.isEmpty(defaultValue) && StringUtil.isEmpty(initializer)) {
        return newValidation("refactoring.parameter.validation.no.default.value", parameterText);
      }

      // For a by-reference parameter the template's default value, not the inline initializer,
      // must be empty or a lone variable.
      if (parameter.isPassByRef()) {
        if (!canBePassByRef(project, defaultValue)) {
          return newValidation("refactoring.parameter.validation.pass.by.reference");
        }
      }
    }
    return null;
  }

  // True for "array" or a nullable "array".
  private static boolean isArray(PhpType type) {
    // "array|null" has two types, one of them null, so it passes; "array|string" and plain
    // "string" fail.
    int size = type.getTypes().size();
    return PhpType.intersects(type, PhpType.ARRAY) && (size == 1 || (size == 2 && PhpType.intersects(PhpType.NULL, type)));
  }

  /**
   * An empty expression passes. Otherwise the first parsed Variable must span the whole trimmed
   * text, so "$x" passes and "$x + 1" fails.
   */
  private static boolean canBePassByRef(@NotNull Project project, @Nullable String expression) {
    if (StringUtil.isNotEmpty(expression)) {
      // Cannot fail, because isNotEmpty has already excluded null.
      assert expression != null;
      Variable variable = PhpPsiElementFactory.createFirstFromText(project, Variable.class, expression);
      return variable != null && expression.trim().equals(variable.getText().trim());
    }
    return true;
  }

  @Nullable
  public static ValidationInfo validateAndCommit(@NotNull Project project, @NotNull List<? extends PhpParameterTemplate> templates) {
    // Skips the list-wide checks done in validate: duplicates, initializer order, variadic
    // position and pass-by-reference. Templates before a failing one have already been updated.
    for (PhpParameterTemplate template : templates) {
      Parameter parameter = constructParameter(project, template.getParameterPreviewText());
      ValidationInfo simpleValidation = validateParameter(project, parameter, template.getParameterPreviewText(), template.getDefaultValue());
      if (simpleValidation != null) return simpleValidation;
      template.updateParameter(parameter);
    }
    return null;
  }

  @Nullable
  public static ValidationInfo validateParameter(@NotNull Project project,
                                                 @Nullable Parameter parameter,
                                                 String previewText,
                                                 String defaultValue) {
    // Covers a null result from constructParameter, for example empty preview text.
    if (parameter == null) {
      return newValidation("refactoring.parameter.validation", previewText);
    }
    String type = PhpRefactoringUtil.getParameterTypeDeclarationString(parameter);
    String initializer = getInitializer(parameter);
    ValidationInfo simpleValidation = simpleValidation(project, parameter, previewText, type, initializer, defaultValue);
    if (simpleValidation != null) {
      return simpleValidation;
    }
    return null;
  }

  @Nullable
  private static ValidationInfo simpleValidation(@NotNull Project project,
                                                 @NotNull Parameter newParameter,
                                                 @NotNull String parameterText,
                                                 @NotNull String type,
                                                 @NotNull String initializer,
                                                 @Nullable String defaultValue) {
    // If the parser keeps only part of the text, such as "$a" out of "$a, $b", the texts differ
    // and the input is rejected.
    if (!newParameter.getText().equals(parameterText)) {
      return newValidation("refactoring.parameter.validation", parameterText);
    }
    final String name = newParameter.getName();
    if (!PhpNameUtil.isValidParameterName(name)) {
      return newValidation("validation.invalid.identifier", name);
    }
    // Array and callable types skip the stub check. Any other type is parsed as the return type of
    // a stub method, and a missing return type means it did not parse.
    if (StringUtil.isNotEmpty(type) && !isPrimitiveParameterType(type)) {
      // Check the type by parsing it as the return type of a stub method
      Method method = PhpPsiElementFactory.createPhpPsiFromText(project, Method.class, "class A {function f(): " + type + " {}}");
      PsiElement returnType = method.getReturnType();
      if (returnType == null) {
        return newValidation("refactoring.parameter.validation.type", type);
      }
    }
    // The initializer must be one expression. The default value may be a comma-separated list for
    // a variadic parameter, and then each element is checked separately.
    if (!validateExpression(project, initializer, false)) {
      return newValidation("refactoring.parameter.validation.initializer", initializer);
    }
    if (!validateExpression(project, defaultValue, newParameter.isVariadic())) {
      return newValidation("refactoring.parameter.validation.default.value", defaultValue);
    }
    return null;
  }

  private static boolean isPrimitiveParameterType(@NotNull String type) {
    // The type is made fully qualified first, so "callable" becomes "\callable" before the
    // comparison.
    String fqn = PhpLangUtil.toFQN(type);
    return PhpType.isArray(fqn) || "\\callable".equals(fqn);
  }

  private static boolean validateExpression(@NotNull Project project, @Nullable String expression, boolean canBeExpressionList) {
    if (StringUtil.isNotEmpty(expression)) {
      if (!canBeExpressionList) {
        return validateExpressionElement(project, expression);
      }
      List<String> expressionElements = StringUtil.split(expression, ",");
      for (String expressionElement : expressionElements) {
        boolean isValid = validateExpressionElement(project, expressionElement);
        if (!isValid) return false;
      }
    }
    return true;
  }

  private static boolean validateExpressionElement(@NotNull Project project, @NotNull String expression) {
    PhpExpression element = PhpPsiElementFactory.createFirstFromText(project, PhpExpression.class, expression);
    // Comparing trimmed text ensures the whole string forms a single expression; for "1 2" the
    // first expression is "1", which does not match.
    return (element != null && expression.trim().equals(element.getText().trim()));
  }

  private static ValidationInfo newValidation(@NotNull String messagePath, Object... parameters) {
    // The parameters fill the placeholders of the PhpBundle message found under messagePath.
    return new ValidationInfo(PhpBundle.message(messagePath, parameters));
  }

  @Nullable
  public static Parameter constructParameter(@NotNull Project project, @NotNull String parameter) {
    if (StringUtil.isEmpty(parameter)) {
      return null;
    }
    // Wrapping the text lets it parse in parameter position, so "$a = 1" becomes "function foo($a
    // = 1){}".
    StringBuilder builder = new StringBuilder();
    builder.append("function foo(");
    builder.append(parameter);
    builder.append("){}");
    return PhpPsiElementFactory.createFromText(project, Parameter.class, builder.toString());
  }

  @NotNull
  private static String getInitializer(@NotNull Parameter parameter) {
    PsiElement defaultValue = parameter.getDefaultValue();
    // Returns an empty string, not null, when there is no default, so callers can test the result
    // with isNotEmpty.
    return defaultValue == null ? "" : defaultValue.getText();
  }
}
