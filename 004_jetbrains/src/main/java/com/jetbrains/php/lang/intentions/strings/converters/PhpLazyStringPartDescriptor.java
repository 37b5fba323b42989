package com.jetbrains.php.lang.intentions.strings.converters;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

/**
 * A part whose class and node type are known up front; its element is created by the factory on
 * the first request and kept.
 */
public class PhpLazyStringPartDescriptor implements PhpStringPartDescriptor {
  @NotNull private final Supplier<? extends PsiElement> myFactory;
  @NotNull private final Class<? extends PsiElement> myElementClass;
  private final IElementType myElementType;
  private PsiElement myElement;

  public PhpLazyStringPartDescriptor(@NotNull Supplier<? extends PsiElement> factory,
                                     @NotNull Class<? extends PsiElement> elementClass,
                                     IElementType elementType) {
    myFactory = factory;
    myElementClass = elementClass;
    myElementType = elementType;
  }

  @Override
  public PsiElement getElement() {
    if (myElement == null) {
      myElement = myFactory.get();
    }
    return myElement;
  }

  @Override
  public Class<? extends PsiElement> getElementClass() {
    return myElementClass;
  }

  @Override
  public IElementType getElementType() {
    return myElementType;
  }
}
