/*
 * Describes a key constraint on a local table. As with foreign keys, getLocalTable, getMajorObject
 * and getSchema all derive from getParent. Custom fields give the name of the underlying index and
 * whether the key is primary.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.dialects.postgresbase.model.PgBaseKey;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.families.NamingIdentifyingFamily;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PgGPlumBaseKey extends PgGPlumBaseConstraint, PgBaseKey {
  @Override
  default @NotNull ObjectKind getKind() {
    return ObjectKind.KEY;
  }

  default @Nullable PgGPlumBaseLocalTable getLocalTable() {
    return getParent();
  }

  @Override
  @Nullable PgGPlumBaseLocalTable getParent();

  @Override
  default @Nullable PgGPlumBaseLocalTable getMajorObject() {
    return getLocalTable();
  }

  @Override
  default @Nullable NamingIdentifyingFamily<? extends @NotNull PgGPlumBaseKey> getParentFamily() {
    return null;
  }

  @Override
  default @Nullable PgGPlumBaseSchema getSchema() {
    PgGPlumBaseLocalTable localTable = getLocalTable();
    // Null-safe, so a key with no parent table yields a null schema.
    return localTable != null ? localTable.getSchema() : null;
  }

  @Override
  default @Nullable String getComment() {
    return null;
  }

  @Override
  default boolean isDeferrable() {
    return false;
  }

  @Override
  default boolean isInitiallyDeferred() {
    return false;
  }

  @Override
  default long getStateNumber() {
    return 0;
  }

  @Override
  default @NotNull List<String> getColNames() {
    // Empty list rather than null when no key columns are known.
    return Collections.emptyList();
  }

  /*
  custom fields
   */

  @Override
  default @Nullable String getUnderlyingIndexName() {
    // Held as a name rather than a reference to an index object, and null when unknown.
    return null;
  }

  @Override
  default boolean isPrimary() {
    // A key is treated as non-primary unless an implementation overrides this.
    return false;
  }
}
