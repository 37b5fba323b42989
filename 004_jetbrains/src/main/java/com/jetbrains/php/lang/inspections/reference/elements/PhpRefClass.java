/*
 * Interface of the graph's node for a PHP class. PhpRefManagerImpl makes one for each PhpClass it
 * is given. Method and field nodes take this node as their owner. A member gets no node at all
 * unless its class's node already exists.
 */
package com.jetbrains.php.lang.inspections.reference.elements;

import com.jetbrains.php.lang.psi.elements.PhpClass;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PhpRefClass extends PhpRefElement {
  /**
   * May be null. appendDirectSuperMembers, for one, stops without doing anything when it is.
   */
  @Override
  @Nullable
  PhpClass getPhpElement();

  boolean isCoreInterfacesImplemented(int coreInterfacesHash);

  void setCoreInterfacesImplemented(int coreInterfacesHash);

  int getCoreMethodsReferencedFlag();

  void setCoreMethodReferenced(int coreMethodHash);

  boolean isMagicMethodReferenced(int magicMethodHash);

  void setMagicMethodReferenced(int magicMethodHash);

  void setConstructorImplicitlyUsed();

  boolean isConstructorImplicitlyUsed();

  boolean isWithDuplicates();

  @NotNull
  Set<PhpRefClass> getSuperClasses();

  @NotNull
  Set<PhpRefClass> getSubClasses();

  @NotNull
  Set<PhpRefClass> getDuplicates();

  @Nullable
  PhpRefMethod getConstructor();

  @Nullable
  PhpRefMethod getOwnConstructor();

  boolean hasOnlyStaticMethodsOrConstants();

  boolean isTest();

  boolean isAnonymous();

  boolean isInterface();

  boolean isAbstract();

  boolean isTrait();

  boolean isWithImplicitConstructor();

  boolean hasSuspiciousCallersByClass();
}
