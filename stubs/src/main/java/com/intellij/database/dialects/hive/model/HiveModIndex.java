// Stand-in for the database plug-in's HiveModIndex: only the members this code base calls.
package com.intellij.database.dialects.hive.model;

import com.intellij.database.model.basic.BasicModElement;
import java.util.List;
import java.util.Set;

public interface HiveModIndex extends BasicModElement {
  void setComment(String comment);
  void setColNames(List<String> colNames);
  Set<String> getReverseColNames();
  void setReverseColNames(Set<String> reverseColNames);
  boolean isUnique();
  void setUnique(boolean unique);
  String getType();
  void setType(String type);
  String getIndexTableName();
  void setIndexTableName(String indexTableName);
}
