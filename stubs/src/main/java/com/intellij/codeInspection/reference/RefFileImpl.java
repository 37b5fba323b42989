// Stand-in for the host platform's RefFileImpl: only the members this code base calls.
package com.intellij.codeInspection.reference;

public class RefFileImpl extends RefElementImpl implements RefFile {
  public RefFileImpl(com.intellij.psi.PsiFile elem, RefManager manager) {
    super(elem.getName(), elem, manager);
  }

  @Override
  public com.intellij.psi.PsiFile getPsiElement() {
    return (com.intellij.psi.PsiFile)super.getPsiElement();
  }
}
