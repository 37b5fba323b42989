// Stand-in for the PHP plug-in's PhpStringPartDescriptorImpl: only the members this code base calls.
package com.jetbrains.php.lang.intentions.strings.converters;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

public class PhpStringPartDescriptorImpl implements PhpStringPartDescriptor {
  public PhpStringPartDescriptorImpl(PsiElement element) {
  }

  @Override
  public PsiElement getElement() {
    return null;
  }

  @Override
  public Class<? extends PsiElement> getElementClass() {
    return null;
  }

  @Override
  public IElementType getElementType() {
    return null;
  }
}
