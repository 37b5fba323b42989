// Stand-in for the PHP plug-in's PhpCodeValidationUtil: only the members this code base calls.
package com.jetbrains.php.lang;

import com.intellij.psi.PsiElement;

/** Which expressions PHP allows in constant positions; the stand-in PSI can't tell, so it allows all. */
public class PhpCodeValidationUtil {
  public static boolean isAllowedAsConstantValue(PsiElement element) {
    return true;
  }

  public static boolean isAllowedAsFieldDefaultValue(PsiElement element) {
    return true;
  }

  public static boolean isAllowedAsStaticValue(PsiElement element) {
    return true;
  }
}
