// Stand-in for the database plug-in's SparkModViewColumn: only the members this code base calls.
package com.intellij.database.dialects.spark.model;

import com.intellij.database.model.DataType;
import com.intellij.database.model.basic.BasicModElement;

public interface SparkModViewColumn extends BasicModElement {
  void setComment(String comment);
  void setPosition(short position);
  void setDataType(DataType dataType);
}
