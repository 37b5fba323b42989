// Stand-in for the database plug-in's HiveModView: only the members this code base calls.
package com.intellij.database.dialects.hive.model;

import com.intellij.database.model.families.PositioningNamingFamily;

public interface HiveModView extends HiveModLikeTable {
  PositioningNamingFamily<? extends HiveModViewColumn> getColumns();
  int getSourceTextLength();
  void setSourceTextLength(int sourceTextLength);
}
