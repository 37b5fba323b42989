// Stand-in for the database plug-in's HiveModSchema: only the members this code base calls.
package com.intellij.database.dialects.hive.model;

import com.intellij.database.model.NameValue;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicSchema;
import com.intellij.database.model.families.NamingFamily;
import java.util.Date;
import java.util.List;

public interface HiveModSchema extends BasicSchema, BasicModElement {
  NamingFamily<? extends HiveModTable> getTables();
  NamingFamily<? extends HiveModView> getViews();
  NamingFamily<? extends HiveModMatView> getMatViews();
  NamingFamily<? extends HiveModPersistentFunction> getFunctions();
  void setComment(String comment);
  List<NameValue> getProperties();
  void setProperties(List<NameValue> properties);
  Date getIntrospectionTimestamp();
  void setIntrospectionTimestamp(Date introspectionTimestamp);
  boolean isCurrent();
  void setCurrent(boolean current);
  boolean isVisible();
  void setVisible(boolean visible);
  String getLocation();
  void setLocation(String location);
  String getOwner();
  void setOwner(String owner);
}
