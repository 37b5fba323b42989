// Stand-in for the PHP plug-in's PhpNamedElementImpl: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IStubElementType;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;

public class PhpNamedElementImpl<T> extends PhpPsiElementImpl<T> implements PhpNamedElement {
  public PhpNamedElementImpl(ASTNode node) {
    super(node);
  }

  public PhpNamedElementImpl(T stub, IStubElementType nodeType) {
    super(stub, nodeType);
  }
}
