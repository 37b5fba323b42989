// Stand-in for the database plug-in's BasicCheck: only the members this code base calls, answering plainly.
package com.intellij.database.model.basic;

import org.jetbrains.annotations.Nullable;

public interface BasicCheck extends BasicElement {
  @Nullable
  default BasicTableOrView getTable() {
    return null;
  }

  @Nullable
  default String getPredicate() {
    return null;
  }
}
