/*
 * Interface of the node for a method or field. Its owner is the class's node.
 * PhpRefClassMemberImpl keeps the owner and the modifier it was given at construction.
 */
package com.jetbrains.php.lang.inspections.reference.elements;

import com.jetbrains.php.lang.psi.elements.PhpModifier;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PhpRefClassMember extends PhpRefElement {
  @Nullable
  PhpRefClass getOwnerClass();

  @NotNull
  PhpModifier getAccessModifier();

  @NotNull
  default String getAccessModifierString() {
    return getAccessModifier().getAccess().toString();
  }

  boolean isStatic();

  boolean isFinal();

  default boolean isPrivate() {
    return getAccessModifier().isPrivate();
  }

  @NotNull
  Collection<? extends PhpRefClassMember> getDerivedMembers();

  @NotNull
  Collection<? extends PhpRefClassMember> getSuperMembers();

  @NotNull
  Collection<PhpRefClassMember> getDuplicates();

  /**
   * PhpRefClassMemberImpl always answers false here and in wasUsedByStaticReference, since it
   * records no such use.
   */
  boolean wasUsedBySelfOrParentOnly();

  boolean wasUsedByStaticReference();
}
