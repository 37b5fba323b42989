// Stand-in for the database plug-in's SparkModLikeTable: only the members this code base calls.
package com.intellij.database.dialects.spark.model;

import com.intellij.database.model.NameValue;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.families.NamingFamily;
import java.util.List;

public interface SparkModLikeTable extends BasicModElement {
  NamingFamily<? extends SparkModKey> getKeys();
  void setComment(String comment);
  List<NameValue> getProperties();
  void setProperties(List<NameValue> properties);
}
