// Stand-in for the database plug-in's Db2Schema: only the members this code base calls, answering plainly.
package com.intellij.database.dialects.db2.model;

import com.intellij.database.model.basic.BasicSchema;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import org.jetbrains.annotations.NotNull;

import java.util.Collections;

public interface Db2Schema extends BasicSchema {
  @NotNull
  default NamingIdentifyingFamily<? extends Db2Module> getModules() {
    return Collections::emptyIterator;
  }

  @NotNull
  default NamingIdentifyingFamily<? extends Db2LikeDefType> getDefTypes() {
    return Collections::emptyIterator;
  }
}
