// Stand-in for the database plug-in's HiveModMacro: only the members this code base calls.
package com.intellij.database.dialects.hive.model;

import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.families.PositioningNamingFamily;

public interface HiveModMacro extends BasicModElement {
  PositioningNamingFamily<? extends HiveModMacroArgument> getArguments();
  void setComment(String comment);
}
