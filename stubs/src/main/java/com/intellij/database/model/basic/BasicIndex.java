// Stand-in for the database plug-in's BasicIndex: only the members this code base calls, answering plainly.
package com.intellij.database.model.basic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collections;
import java.util.Set;

public interface BasicIndex extends BasicElement {
  default boolean isAutoCreated() {
    return false;
  }

  @Nullable
  default BasicTableOrView getTable() {
    return null;
  }

  @NotNull
  default Set<String> getReverseColNames() {
    return Collections.emptySet();
  }

  @Nullable
  default String getCondition() {
    return null;
  }

  default boolean isUnique() {
    return false;
  }

  default boolean isFunctionBased() {
    return false;
  }
}
