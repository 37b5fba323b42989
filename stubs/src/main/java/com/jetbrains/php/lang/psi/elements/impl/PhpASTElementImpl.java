// Stand-in for the PHP plug-in's PhpASTElementImpl: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.StubElement;

public class PhpASTElementImpl extends PhpPsiElementImpl<StubElement> {
  public PhpASTElementImpl(ASTNode node) {
    super(node);
  }
}
