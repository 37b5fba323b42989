/*
 * Models a CHECK constraint on a table. Its parent is the table, which also serves as its major
 * object, and its schema is found through that table, giving null when no table is attached. The
 * other attributes default to empty: no comment, state number 0, no column names, not deferrable,
 * not initially deferred and no predicate text.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicCheck;
import com.intellij.database.model.basic.BasicLeaf;
import com.intellij.database.model.families.NamingIdentifyingFamily;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PgGPlumBaseCheck extends PgGPlumBaseConstraint, BasicCheck, BasicLeaf {
  @Override
  default @NotNull ObjectKind getKind() {
    return ObjectKind.CHECK;
  }

  @Override
  default @Nullable PgGPlumBaseTable getTable() {
    return getParent();
  }

  @Override
  @Nullable PgGPlumBaseTable getParent();

  /**
   * The table is the major object, so code working with major objects reaches the table rather
   * than the check itself.
   */
  @Nullable
  @Override
  default PgGPlumBaseTable getMajorObject() {
    return getTable();
  }

  @Nullable
  @Override
  default NamingIdentifyingFamily<? extends @NotNull PgGPlumBaseCheck> getParentFamily() {
    return null;
  }

  @Override
  default @Nullable PgGPlumBaseSchema getSchema() {
    PgGPlumBaseTable table = getTable();
    return table != null ? table.getSchema() : null;
  }

  @Override
  default @Nullable String getComment() {
    return null;
  }

  @Override
  default long getStateNumber() {
    return 0;
  }

  @Override
  default @NotNull List<String> getColNames() {
    return Collections.emptyList();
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
  default @Nullable String getPredicate() {
    return null;
  }
}
