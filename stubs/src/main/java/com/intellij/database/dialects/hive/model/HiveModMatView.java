// Stand-in for the database plug-in's HiveModMatView: only the members this code base calls.
package com.intellij.database.dialects.hive.model;

import com.intellij.database.model.families.PositioningNamingFamily;

public interface HiveModMatView extends HiveModLikeTable {
  PositioningNamingFamily<? extends HiveModMatViewColumn> getColumns();
  int getSourceTextLength();
  void setSourceTextLength(int sourceTextLength);
}
