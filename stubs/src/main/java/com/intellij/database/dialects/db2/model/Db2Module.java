// Stand-in for the database plug-in's Db2Module: only the members this code base calls, answering plainly.
package com.intellij.database.dialects.db2.model;

import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import org.jetbrains.annotations.NotNull;

import java.util.Collections;

public interface Db2Module extends BasicElement {
  @NotNull
  default NamingIdentifyingFamily<? extends Db2LikeDefType> getDefTypes() {
    return Collections::emptyIterator;
  }
}
