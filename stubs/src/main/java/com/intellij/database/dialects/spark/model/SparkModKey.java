// Stand-in for the database plug-in's SparkModKey: only the members this code base calls.
package com.intellij.database.dialects.spark.model;

import com.intellij.database.model.basic.BasicModElement;
import java.util.List;

public interface SparkModKey extends BasicModElement {
  void setComment(String comment);
  void setColNames(List<String> colNames);
  boolean isPrimary();
  void setPrimary(boolean primary);
}
