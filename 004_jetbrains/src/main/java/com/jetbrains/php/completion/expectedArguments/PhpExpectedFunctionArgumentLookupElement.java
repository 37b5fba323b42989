/*
 * Builds and filters completion items for expected function arguments. create looks at the named
 * element an expected argument resolves to and picks a class-constant, constant or scalar item,
 * and each item carries the argument's order. accept and createValidParameterPredicate decide
 * whether the element at the caret fits an argument's kind. A string scalar matches only a string
 * literal, and a class constant matches only a reference to the same class.
 */
package com.jetbrains.php.completion.expectedArguments;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.ClassConstantReference;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.Constant;
import com.jetbrains.php.lang.psi.elements.ConstantReference;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.PhpExpression;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.jetbrains.php.lang.psi.stubs.indexes.expectedArguments.PhpExpectedFunctionArgument;
import com.jetbrains.php.lang.psi.stubs.indexes.expectedArguments.PhpExpectedFunctionClassConstantArgument;
import com.jetbrains.php.lang.psi.stubs.indexes.expectedArguments.PhpExpectedFunctionConstantArgument;
import com.jetbrains.php.lang.psi.stubs.indexes.expectedArguments.PhpExpectedFunctionScalarArgument;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

public interface PhpExpectedFunctionArgumentLookupElement {
  /**
   * Groups the caret element kinds an expected argument could replace; number literals are tested
   * by element type rather than by class.
   */
  Condition<? super PsiElement> ELEMENT_CAN_BE_EXPECTED_ARGUMENT = (e) -> {
    return e instanceof ConstantReference || e instanceof ClassConstantReference || e instanceof Variable || e instanceof StringLiteralExpression || PhpPsiUtil.isOfType(e, PhpElementTypes.NUMBER);
  };

  /**
   * The choice depends on the resolved element, not on the argument subtype: a Field counts only
   * when it is a constant, and anything else, including a null result, falls through to a scalar
   * item built from argument.getValue().
   */
  static @NotNull LookupElement create(Project project, PsiElement parameter, @NotNull PhpExpectedFunctionArgument argument) {
    PhpNamedElement element = argument.getNamedElement(project);
    LookupElement argumentFunction;
    if (element instanceof Field && ((Field)element).isConstant()) {
      argumentFunction = new PhpExpectedFunctionClassConstantArgumentLookupElement((Field)element, argument.getOrder(), parameter instanceof ClassConstantReference);
      return argumentFunction;
    } else if (element instanceof Constant) {
      argumentFunction = new PhpExpectedFunctionConstantArgumentLookupElement((Constant)element, argument.getOrder());
      return argumentFunction;
    } else {
      // Only scalar arguments can be flagged as string literals, so for a constant or
      // class-constant argument that did not resolve the flag stays false and the scalar item
      // never strips quotes.
      boolean stringLiteral = argument instanceof PhpExpectedFunctionScalarArgument && ((PhpExpectedFunctionScalarArgument)argument).isStringLiteral();
      argumentFunction = new PhpExpectedFunctionScalarArgumentLookupElement(argument.getValue(), argument.getOrder(), parameter instanceof StringLiteralExpression, stringLiteral);
      return argumentFunction;
    }
  }

  /**
   * Ranking position of the item; items built from calls return 0, and the others return the order
   * carried by their expected argument.
   */
  int getOrder();

  static boolean accept(PhpExpectedFunctionArgument argument, PsiElement parameter) {
    // A ConstantReference at the caret passes for every argument kind; any other element must
    // satisfy the kind-specific predicate.
    return parameter instanceof ConstantReference || createValidParameterPredicate(argument).test(parameter);
  }

  static Predicate<PsiElement> createValidParameterPredicate(PhpExpectedFunctionArgument argument) {
    if (argument instanceof PhpExpectedFunctionScalarArgument) {
      // The flag is read once, outside the lambda, and selects string-literal matching versus
      // NUMBER element-type matching.
      boolean isStringLiteral = ((PhpExpectedFunctionScalarArgument)argument).isStringLiteral();
      return (p) -> {
        return isStringLiteral ? p instanceof StringLiteralExpression : PhpPsiUtil.isOfType(p, PhpElementTypes.NUMBER);
      };
    } else if (argument instanceof PhpExpectedFunctionConstantArgument) {
      return ConstantReference.class::isInstance;
    } else {
      // Remaining arguments are treated as class constants: the element matches only when its
      // qualifier is a ClassReference whose FQN equals the argument's class FQN under
      // PhpLangUtil.equalsClassNames, so a qualifier such as a variable yields false.
      return (e) -> {
        if (e instanceof ClassConstantReference) {
          PhpExpression reference = ((ClassConstantReference)e).getClassReference();
          if (reference instanceof ClassReference) {
            return PhpLangUtil.equalsClassNames(((ClassReference)reference).getFQN(), ((PhpExpectedFunctionClassConstantArgument)argument).getClassFqn());
          }
        }

        return false;
      };
    }
  }
}
