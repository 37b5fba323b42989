/*
 * Describes a foreign key on a local table, where getLocalTable, getMajorObject and getSchema all
 * derive from getParent. Its defaults cover the referencing column names and the referenced side.
 * The referenced side is given both as a table id with column positions and as schema, table, key
 * and column names. The cascade rules for delete and update are also defaulted.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.dialects.postgresbase.model.PgBaseForeignKey;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.properties.CascadeRule;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PgGPlumBaseForeignKey extends PgGPlumBaseConstraint, PgBaseForeignKey {
  @Override
  default @NotNull ObjectKind getKind() {
    return ObjectKind.FOREIGN_KEY;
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
  default @Nullable NamingIdentifyingFamily<? extends @NotNull PgGPlumBaseForeignKey> getParentFamily() {
    return null;
  }

  @Override
  default @Nullable PgGPlumBaseSchema getSchema() {
    PgGPlumBaseLocalTable localTable = getLocalTable();
    // Null-safe walk to the table's schema, so a key with no parent table yields null.
    return localTable != null ? localTable.getSchema() : null;
  }

  @Override
  default @Nullable String getComment() {
    return null;
  }

  @Override
  default boolean isDeferrable() {
    // Both deferral flags default to false, the non-deferred case.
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
    return Collections.emptyList();
  }

  /*
  custom fields
   */

  @Override
  default long getRefTableId() {
    // 0 is the default when no referenced table id is known, alongside the empty position list
    // below.
    return 0;
  }

  @Override
  default @NotNull List<Short> getRefColPositions() {
    // Positions are Short values, matching the short column positions returned by columns
    // elsewhere in this model.
    return Collections.emptyList();
  }

  @Override
  default @Nullable String getRefSchemaName() {
    return null;
  }

  @Override
  default @Nullable String getRefTableName() {
    return null;
  }

  @Override
  default @Nullable String getRefKeyName() {
    return null;
  }

  @Override
  default @NotNull List<String> getRefColNames() {
    return Collections.emptyList();
  }

  @Override
  default @NotNull CascadeRule getOnDelete() {
    // no_action is the fallback for both the delete and the update rule.
    return CascadeRule.no_action;
  }

  @Override
  default @NotNull CascadeRule getOnUpdate() {
    return CascadeRule.no_action;
  }
}
