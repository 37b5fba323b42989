// Stand-in for the database plug-in's HiveModRole: only the members this code base calls.
package com.intellij.database.dialects.hive.model;

import com.intellij.database.model.basic.BasicModElement;

public interface HiveModRole extends BasicModElement {
  void setComment(String comment);
  boolean isSuperRole();
  void setSuperRole(boolean superRole);
  boolean isCanLogin();
  void setCanLogin(boolean canLogin);
}
