/*
 * Interface of a function's node. createRefElement calls setClosure on it when the function is a
 * closure.
 */
package com.jetbrains.php.lang.inspections.reference.elements;

import com.jetbrains.php.lang.psi.elements.Function;

import org.jetbrains.annotations.Nullable;

public interface PhpRefFunction extends PhpRefElement {
  @Override
  @Nullable
  Function getPhpElement();

  void setHasBody();

  void setEmptyBody();

  void setClosure();

  boolean isClosure();
}
