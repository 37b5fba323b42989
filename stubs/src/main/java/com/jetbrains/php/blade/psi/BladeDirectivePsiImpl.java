// Stand-in for the PHP plug-in's BladeDirectivePsiImpl: only the members this code base calls.
package com.jetbrains.php.blade.psi;

public class BladeDirectivePsiImpl implements com.intellij.psi.PsiElement {
  public com.intellij.psi.tree.IElementType getDirectiveElementType() {
    return null;
  }
}
