// Stand-in for the PHP plug-in's PhpSwitch: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface PhpSwitch extends Statement {

  com.intellij.openapi.util.Condition<com.intellij.psi.PsiElement> INSTANCEOF = element -> element instanceof PhpSwitch;

  default PhpPsiElement getArgument() {
    return null;
  }

  default PhpCase[] getAllCases() {
    return new PhpCase[0];
  }

  default PhpCase getDefaultCase() {
    return null;
  }
}
