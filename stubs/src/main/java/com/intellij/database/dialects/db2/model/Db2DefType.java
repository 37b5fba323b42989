// Stand-in for the database plug-in's Db2DefType: only the members this code base calls, answering plainly.
package com.intellij.database.dialects.db2.model;

import org.jetbrains.annotations.Nullable;

public interface Db2DefType extends Db2LikeDefType {
  @Nullable
  @Override
  default Db2Schema getSchema() {
    return null;
  }
}
