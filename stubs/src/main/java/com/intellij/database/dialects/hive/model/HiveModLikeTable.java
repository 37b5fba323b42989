// Stand-in for the database plug-in's HiveModLikeTable: only the members this code base calls.
package com.intellij.database.dialects.hive.model;

import com.intellij.database.model.NameValue;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.families.NamingFamily;
import java.util.List;

public interface HiveModLikeTable extends BasicModElement {
  NamingFamily<? extends HiveModKey> getKeys();
  void setComment(String comment);
  List<NameValue> getProperties();
  void setProperties(List<NameValue> properties);
}
