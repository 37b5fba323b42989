// Stand-in for the database plug-in's HiveModKey: only the members this code base calls.
package com.intellij.database.dialects.hive.model;

import com.intellij.database.model.basic.BasicModElement;
import java.util.List;

public interface HiveModKey extends BasicModElement {
  void setComment(String comment);
  void setColNames(List<String> colNames);
  boolean isPrimary();
  void setPrimary(boolean primary);
}
