// Stand-in for the PHP plug-in's PhpTraitUseRule: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface PhpTraitUseRule extends PhpPsiElement {

  com.intellij.openapi.util.Condition<com.intellij.psi.PsiElement> INSTANCEOF = element -> element instanceof PhpTraitUseRule;

  default MethodReference getOriginalReference() {
    return null;
  }

  default java.util.Collection<String> getTraitNames() {
    return java.util.Collections.emptyList();
  }

  default PhpPsiElement getOriginal() {
    return null;
  }

  default PhpPsiElement getOverride() {
    return null;
  }
}
