// Stand-in for the database plug-in's PgBaseKey: only the members this code base calls.
package com.intellij.database.dialects.postgresbase.model;

import org.jetbrains.annotations.Nullable;

public interface PgBaseKey extends PgBaseConstraint {
  @Nullable
  default String getUnderlyingIndexName() {
    return null;
  }

  default boolean isPrimary() {
    return false;
  }
}
