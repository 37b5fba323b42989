// Stand-in for the database plug-in's PgBaseConstraint: only the members this code base calls.
package com.intellij.database.dialects.postgresbase.model;

public interface PgBaseConstraint extends PgBaseCatalogObject {
  default boolean isDeferrable() {
    return false;
  }

  default boolean isInitiallyDeferred() {
    return false;
  }
}
