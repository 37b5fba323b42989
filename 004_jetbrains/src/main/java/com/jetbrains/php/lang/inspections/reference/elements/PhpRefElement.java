package com.jetbrains.php.lang.inspections.reference.elements;

import com.intellij.codeInspection.reference.RefElement;
import com.jetbrains.php.codeInsight.PhpScopeHolder;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PhpRefElement extends RefElement, PhpRefEntity {
  @Nullable
  PhpPsiElement getPhpElement();

  @NotNull
  Collection<RefElement> getPhpDocReferences();

  boolean isInitialized();

  boolean isTraversed();

  boolean isFromCommon();

  boolean wasCalled();

  /**
   * Only elements with a scope of their own have a body whose references get traversed.
   */
  default boolean isTraversable() {
    return getPhpElement() instanceof PhpScopeHolder;
  }
}
