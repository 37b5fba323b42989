// Stand-in for the database plug-in's Db2LikeColumn: only the members this code base calls.
package com.intellij.database.dialects.db2.model;

import com.intellij.database.model.basic.BasicTableOrViewColumn;

public interface Db2LikeColumn extends BasicTableOrViewColumn {
}
