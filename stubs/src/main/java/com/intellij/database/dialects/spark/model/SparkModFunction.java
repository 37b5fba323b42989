// Stand-in for the database plug-in's SparkModFunction: only the members this code base calls.
package com.intellij.database.dialects.spark.model;

import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.families.PositioningNamingFamily;

public interface SparkModFunction extends BasicModElement {
  PositioningNamingFamily<? extends SparkModArgument> getArguments();
  void setComment(String comment);
}
