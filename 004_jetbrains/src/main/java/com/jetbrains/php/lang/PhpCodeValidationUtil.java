package com.jetbrains.php.lang;

import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.ArrayCreationExpression;
import com.jetbrains.php.lang.psi.elements.ArrayHashElement;
import com.jetbrains.php.lang.psi.elements.BinaryExpression;
import com.jetbrains.php.lang.psi.elements.ClassConstantReference;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.ConstantReference;
import com.jetbrains.php.lang.psi.elements.ParenthesizedExpression;
import com.jetbrains.php.lang.psi.elements.PhpExpression;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;
import com.jetbrains.php.lang.psi.elements.TernaryExpression;
import com.jetbrains.php.lang.psi.elements.UnaryExpression;

/**
 * Which expressions PHP allows where it needs a value known before the code runs: a constant's
 * value, a field's default and a static variable's initializer take the same constant expressions.
 * Literals, constants and class constants of a class named in the code (not static::) are allowed, and so are arrays, strings
 * and operators whose parts are; variables, field references, calls and "new" are not.
 */
public class PhpCodeValidationUtil {
  public static boolean isAllowedAsConstantValue(PsiElement element) {
    return isConstantExpression(element);
  }

  public static boolean isAllowedAsFieldDefaultValue(PsiElement element) {
    return isConstantExpression(element);
  }

  public static boolean isAllowedAsStaticValue(PsiElement element) {
    return isConstantExpression(element);
  }

  private static boolean isConstantExpression(PsiElement element) {
    if (element instanceof ConstantReference || PhpPsiUtil.isOfType(element, PhpElementTypes.NUMBER)) {
      return true;
    }
    if (element instanceof ClassConstantReference) {
      // Foo::BAR, self::BAR and Foo::class, but not $object::BAR or static::BAR, whose class only the running code knows.
      PhpExpression classReference = ((ClassConstantReference)element).getClassReference();
      return classReference instanceof ClassReference && !PhpLangUtil.equalsClassNames("static", ((ClassReference)classReference).getName());
    }
    // A string's parts are the expressions it interpolates.
    return (element instanceof StringLiteralExpression || element instanceof ArrayCreationExpression ||
            element instanceof BinaryExpression || element instanceof UnaryExpression || element instanceof TernaryExpression ||
            element instanceof ParenthesizedExpression) &&
           arePartsAllowed(element);
  }

  /** An array's keys and values stand in nodes of their own (key => value, value), which are walked through. */
  private static boolean arePartsAllowed(PsiElement element) {
    for (PsiElement child : element.getChildren()) {
      boolean expression = child instanceof PhpExpression && !(child instanceof ArrayHashElement);
      if (expression ? !isConstantExpression(child) : child instanceof PhpPsiElement && !arePartsAllowed(child)) {
        return false;
      }
    }
    return true;
  }
}
