// Stand-in for the database plug-in's HiveModMacroArgument: only the members this code base calls.
package com.intellij.database.dialects.hive.model;

import com.intellij.database.model.DasArgument;
import com.intellij.database.model.DataType;
import com.intellij.database.model.basic.BasicModElement;

public interface HiveModMacroArgument extends BasicModElement {
  void setComment(String comment);
  void setPosition(short position);
  void setDataType(DataType dataType);
  DasArgument.Direction getArgumentDirection();
  void setArgumentDirection(DasArgument.Direction argumentDirection);
}
