/*
 * Interface of a method's node, which is both a class member and a function. getType tests
 * PhpRefMethod first, so a method is filed as phpMethod, never phpFunction.
 */
package com.jetbrains.php.lang.inspections.reference.elements;

import com.jetbrains.php.lang.psi.elements.Method;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PhpRefMethod extends PhpRefClassMember, PhpRefFunction {
  @Override
  @Nullable
  Method getPhpElement();

  @NotNull
  Collection<PhpRefMethod> getSuperMethods();

  @NotNull
  Collection<PhpRefMethod> getDerivedMethods();

  boolean isConstructor();

  boolean isExternalOverride();

  boolean isTest();

  boolean isWithStaticConstructor();

  boolean isAbstract();
}
