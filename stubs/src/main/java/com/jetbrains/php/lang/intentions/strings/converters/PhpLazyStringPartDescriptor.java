// Stand-in for the PHP plug-in's PhpLazyStringPartDescriptor: only the members this code base calls.
package com.jetbrains.php.lang.intentions.strings.converters;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import java.util.function.Supplier;

public class PhpLazyStringPartDescriptor implements PhpStringPartDescriptor {
  public PhpLazyStringPartDescriptor(Supplier<? extends PsiElement> factory, Class<? extends PsiElement> elementClass,
                                     IElementType elementType) {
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
