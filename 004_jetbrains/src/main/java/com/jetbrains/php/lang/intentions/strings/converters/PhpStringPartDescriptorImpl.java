package com.jetbrains.php.lang.intentions.strings.converters;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

/**
 * A part that is an existing element of the source expression.
 */
public class PhpStringPartDescriptorImpl implements PhpStringPartDescriptor {
  private final PsiElement myElement;

  public PhpStringPartDescriptorImpl(@NotNull PsiElement element) {
    myElement = element;
  }

  @Override
  public PsiElement getElement() {
    return myElement;
  }

  @Override
  public Class<? extends PsiElement> getElementClass() {
    return myElement.getClass();
  }

  @Override
  public IElementType getElementType() {
    ASTNode node = myElement.getNode();
    return node == null ? null : node.getElementType();
  }
}
