package com.jetbrains.php.lang.intentions.strings.converters;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

/**
 * One part of a string expression (literal text, a variable or another expression), with its kind
 * known before its element is needed.
 */
public interface PhpStringPartDescriptor {
  PsiElement getElement();

  Class<? extends PsiElement> getElementClass();

  IElementType getElementType();
}
