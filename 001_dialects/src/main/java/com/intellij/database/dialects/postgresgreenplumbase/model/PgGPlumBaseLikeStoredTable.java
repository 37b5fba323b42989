/*
 * Describes a table-like stored object that owns column, rule and trigger families, and indexes
 * use it as their parent. The schema and the three families are left abstract. Comment, owner,
 * faceless, system and state have fallbacks.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.dialects.postgresbase.model.PgBaseLikeStoredTable;
import com.intellij.database.model.basic.BasicMajorObject;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.families.PositioningNamingFamily;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PgGPlumBaseLikeStoredTable extends PgBaseLikeStoredTable, BasicMajorObject {
  @Override
  @Nullable PgGPlumBaseSchema getSchema();

  @Override
  @NotNull PositioningNamingFamily<? extends @NotNull PgGPlumBaseLikeColumn> getColumns();

  @NotNull NamingIdentifyingFamily<? extends @NotNull PgGPlumBaseRule> getRules();

  @NotNull NamingIdentifyingFamily<? extends @NotNull PgGPlumBaseTrigger> getTriggers();

  @Override
  default @Nullable String getComment() { return null; }

  @Override
  default @Nullable String getOwner() { return null; }

  @Override
  default boolean isFaceless() { return false; }

  /**
   * Not a system object by default.
   */
  @Override
  default boolean isSystem() { return false; }

  @Override
  default long getStateNumber() { return 0; }
}
