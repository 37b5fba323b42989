// Stand-in for the database plug-in's PgBaseObjectWithOwner: only the members this code base calls.
package com.intellij.database.dialects.postgresbase.model;

import org.jetbrains.annotations.Nullable;

public interface PgBaseObjectWithOwner extends PgBaseCatalogObject {
  @Nullable
  default String getOwner() {
    return null;
  }

  default boolean isFaceless() {
    return false;
  }
}
