/*
 * Interface of a class field's node. It is made only once the containing class has a node, and its
 * entry points are stored as phpField.
 */
package com.jetbrains.php.lang.inspections.reference.elements;

import com.jetbrains.php.lang.psi.elements.Field;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PhpRefField extends PhpRefClassMember {
  @Override
  @Nullable
  Field getPhpElement();

  boolean isConstant();

  boolean isForReading();

  boolean isForWriting();

  boolean isOnlyAssignedInInitializer();

  @NotNull
  Collection<PhpRefField> getDerivedFields();

  @Nullable
  PhpRefField getRefMirror();
}
