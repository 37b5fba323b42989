// Stand-in for the database plug-in's HiveModForeignKey: only the members this code base calls.
package com.intellij.database.dialects.hive.model;

import com.intellij.database.model.basic.BasicModElement;
import java.util.List;

public interface HiveModForeignKey extends BasicModElement {
  void setComment(String comment);
  void setColNames(List<String> colNames);
  String getRefSchemaName();
  void setRefSchemaName(String refSchemaName);
  String getRefTableName();
  void setRefTableName(String refTableName);
  String getRefKeyName();
  void setRefKeyName(String refKeyName);
}
