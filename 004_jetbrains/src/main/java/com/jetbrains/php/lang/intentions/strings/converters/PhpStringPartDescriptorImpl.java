package com.jetbrains.php.lang.intentions.strings.converters;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiUtilCore;

import org.jetbrains.annotations.NotNull;

/**
 * A part that already stands in the string expression: its element, that element's class and node type.
 */
public class PhpStringPartDescriptorImpl implements PhpStringPartDescriptor {
  @NotNull private final PsiElement myElement;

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
    return PsiUtilCore.getElementType(myElement);
  }
}
