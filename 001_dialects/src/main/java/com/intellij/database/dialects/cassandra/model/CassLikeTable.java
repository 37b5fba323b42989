/*
 * Declares the table-like contract shared by tables and views, with storage and repair settings.
 * Each setting has a default that implementations may override. Keys are narrowed to a naming
 * family of CassKey. The comment defaults to null, and every other setting returns a fixed
 * constant unless overridden.
 */
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.basic.BasicMajorObject;
import com.intellij.database.model.basic.BasicNamedElement;
import com.intellij.database.model.basic.BasicTableOrView;
import com.intellij.database.model.families.NamingFamily;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Common interface for Cassandra TABLE and MATERIALIZED VIEW elements
 */
public interface CassLikeTable extends BasicTableOrView, BasicMajorObject, BasicNamedElement {
  /**
   * Narrows the inherited key family, so callers get CassKey elements without casting.
   */
  @Override
  @NotNull NamingFamily<? extends @NotNull CassKey> getKeys();

  @Override
  default @Nullable String getComment() {
    return null;
  }

  /**
   * CassMatView repeats these constants as its own overrides and uses them again as the skip
   * values in its exportProperties, so a changed default must be changed in all three places.
   */
  default double getBloomFilterFpChance() {
    return 0.01;
  }

  default @Nullable String getCaching() {
    return null;
  }

  default boolean isCdc() {
    return false;
  }

  default @Nullable String getCompaction() {
    return null;
  }

  default @Nullable String getCompression() {
    return null;
  }

  default double getCrcCheckChance() {
    return 1.0;
  }

  default double getDclocalReadRepairChance() {
    return -1;
  }

  default int getDefaultTimeToLive() {
    return 0;
  }

  default @NotNull String getSpeculativeRetry() {
    return "99PERCENTILE";
  }

  default int getGcGraceSeconds() {
    return 864000;
  }

  default int getMaxIndexInterval() {
    return 2048;
  }

  default int getMemtableFlushPeriodInMs() {
    return 0;
  }

  default int getMinIndexInterval() {
    return 128;
  }

  default double getReadRepairChance() {
    return 0;
  }
}
