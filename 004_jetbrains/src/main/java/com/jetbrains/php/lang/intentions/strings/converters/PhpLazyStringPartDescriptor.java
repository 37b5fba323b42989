package com.jetbrains.php.lang.intentions.strings.converters;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

/**
 * A part whose element is created from text only when it is first asked for; its class and element
 * type are known up front.
 */
public class PhpLazyStringPartDescriptor implements PhpStringPartDescriptor {
  private final Supplier<? extends PsiElement> myFactory;
  private final Class<? extends PsiElement> myElementClass;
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
