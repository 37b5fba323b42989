// Stand-in for the database plug-in's HiveModFunctionBase: only the members this code base calls.
package com.intellij.database.dialects.hive.model;

import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.families.PositioningNamingFamily;

public interface HiveModFunctionBase extends BasicModElement {
  PositioningNamingFamily<? extends HiveModArgument> getArguments();
  void setComment(String comment);
  String getClassName();
  void setClassName(String className);
}
