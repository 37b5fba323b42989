// Stand-in for the database plug-in's HiveModFunction: only the members this code base calls.
package com.intellij.database.dialects.hive.model;

public interface HiveModFunction extends HiveModFunctionBase {
  boolean isTemporary();
  void setTemporary(boolean temporary);
}
