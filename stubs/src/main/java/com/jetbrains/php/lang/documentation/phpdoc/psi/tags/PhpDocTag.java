// Stand-in for the PHP plug-in's PhpDocTag: only the members this code base calls.
package com.jetbrains.php.lang.documentation.phpdoc.psi.tags;

import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocPsiElement;

public interface PhpDocTag extends PhpDocPsiElement {

  com.intellij.openapi.util.Condition<com.intellij.psi.PsiElement> INSTANCEOF = element -> element instanceof PhpDocTag;

  default com.jetbrains.php.lang.psi.resolve.types.PhpType getType() {
    return null;
  }

  default CharSequence getNameCS() {
    return null;
  }
}
