// Stand-in for the PHP plug-in's PhpPsiElementImpl: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.util.ArrayFactory;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;

public class PhpPsiElementImpl<T> extends ASTWrapperPsiElement implements PhpPsiElement {
  private final T myStub;

  public PhpPsiElementImpl(ASTNode node) {
    super(node);
    myStub = null;
  }

  public PhpPsiElementImpl(T stub, IStubElementType nodeType) {
    super(null);
    myStub = stub;
  }

  public T getGreenStub() {
    return myStub;
  }

  /**
   * Always an empty array in this stub, whatever children exist; the plug-in returns the matching
   * children from the stub or the AST.
   */
  public <S extends PsiElement> S[] getStubOrPsiChildren(IStubElementType elementType, ArrayFactory<S> factory) {
    return factory.create(0);
  }

  public static PhpPsiElement findNextPhpPsiElement(PsiElement element) {
    for (PsiElement e = element; e != null; e = e.getNextSibling()) {
      if (e instanceof PhpPsiElement) return (PhpPsiElement)e;
    }
    return null;
  }

  public static PhpPsiElement findPrevPhpPsiElement(PsiElement element) {
    for (PsiElement e = element; e != null; e = e.getPrevSibling()) {
      if (e instanceof PhpPsiElement) return (PhpPsiElement)e;
    }
    return null;
  }

  public void subtreeChanged() {
  }
}
