/*
 * Describes an index on a table-like stored object. getTable, getMajorObject and getSchema derive
 * from getParent, and the schema comes from that table. The custom fields give the indexed column
 * names, the names returned by getReverseColNames, an optional condition, and unique, primary and
 * function-based flags.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicIndex;
import com.intellij.database.model.basic.BasicLeaf;
import com.intellij.database.model.basic.BasicNamedElement;
import com.intellij.database.model.basic.BasicSchemaObject;
import com.intellij.database.model.families.NamingIdentifyingFamily;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PgGPlumBaseIndex extends BasicNamedElement, BasicIndex, BasicSchemaObject, PgGPlumBaseCatalogObject, BasicLeaf {
  @Override
  default @NotNull ObjectKind getKind() {
    return ObjectKind.INDEX;
  }

  @Override
  default @Nullable PgGPlumBaseLikeStoredTable getTable() {
    // The parent is a table-like stored object rather than a local table, unlike the parent of
    // keys and foreign keys.
    return getParent();
  }

  @Override
  @Nullable PgGPlumBaseLikeStoredTable getParent();

  @Override
  default @Nullable PgGPlumBaseLikeStoredTable getMajorObject() {
    return getTable();
  }

  @Override
  default @Nullable NamingIdentifyingFamily<? extends @NotNull PgGPlumBaseIndex> getParentFamily() {
    return null;
  }

  @Override
  default @Nullable PgGPlumBaseSchema getSchema() {
    PgGPlumBaseLikeStoredTable likeStoredTable = getTable();
    // Null-safe, so an index with no parent table gives a null schema.
    return likeStoredTable != null ? likeStoredTable.getSchema() : null;
  }

  @Override
  default @Nullable String getComment() {
    return null;
  }

  @Override
  default long getStateNumber() {
    return 0;
  }

  /*
  custom fields
   */

  @Override
  default @NotNull List<String> getColNames() {
    return Collections.emptyList();
  }

  @Override
  default @NotNull Set<String> getReverseColNames() {
    // A Set, so each name appears at most once; it is empty by default.
    return Collections.emptySet();
  }

  @Override
  default @Nullable String getCondition() {
    // Null means the index has no condition.
    return null;
  }

  @Override
  default boolean isUnique() {
    return false;
  }

  default boolean isPrimary() {
    // isPrimary is declared here alongside the inherited isUnique, and both default to false.
    return false;
  }

  @Override
  default boolean isFunctionBased() {
    return false;
  }
}
