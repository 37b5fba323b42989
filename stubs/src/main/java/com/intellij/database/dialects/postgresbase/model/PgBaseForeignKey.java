// Stand-in for the database plug-in's PgBaseForeignKey: only the members this code base calls, answering plainly.
package com.intellij.database.dialects.postgresbase.model;

import com.intellij.database.model.properties.CascadeRule;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collections;
import java.util.List;

/**
 * Fixed answers here: zero table id, empty column lists, null names, no_action for both rules.
 */
public interface PgBaseForeignKey extends PgBaseConstraint {
  default long getRefTableId() {
    return 0;
  }

  @NotNull
  default List<Short> getRefColPositions() {
    return Collections.emptyList();
  }

  @Nullable
  default String getRefSchemaName() {
    return null;
  }

  @Nullable
  default String getRefTableName() {
    return null;
  }

  @Nullable
  default String getRefKeyName() {
    return null;
  }

  @NotNull
  default List<String> getRefColNames() {
    return Collections.emptyList();
  }

  @NotNull
  default CascadeRule getOnDelete() {
    return CascadeRule.no_action;
  }

  @NotNull
  default CascadeRule getOnUpdate() {
    return CascadeRule.no_action;
  }
}
