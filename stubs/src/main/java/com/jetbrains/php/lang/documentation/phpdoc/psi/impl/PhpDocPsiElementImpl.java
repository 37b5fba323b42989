// Stand-in for the PHP plug-in's PhpDocPsiElementImpl: only the members this code base calls.
package com.jetbrains.php.lang.documentation.phpdoc.psi.impl;

import com.intellij.lang.ASTNode;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocPsiElement;
import com.jetbrains.php.lang.psi.elements.impl.PhpPsiElementImpl;

public class PhpDocPsiElementImpl extends PhpPsiElementImpl<Object> implements PhpDocPsiElement {
  public PhpDocPsiElementImpl(ASTNode node) {
    super(node);
  }
}
