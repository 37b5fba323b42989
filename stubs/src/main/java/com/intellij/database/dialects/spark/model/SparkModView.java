// Stand-in for the database plug-in's SparkModView: only the members this code base calls.
package com.intellij.database.dialects.spark.model;

import com.intellij.database.model.families.PositioningNamingFamily;

public interface SparkModView extends SparkModLikeTable {
  PositioningNamingFamily<? extends SparkModViewColumn> getColumns();
  int getSourceTextLength();
  void setSourceTextLength(int sourceTextLength);
}
