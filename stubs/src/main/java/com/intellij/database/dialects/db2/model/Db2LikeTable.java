// Stand-in for the database plug-in's Db2LikeTable: only the members this code base calls.
package com.intellij.database.dialects.db2.model;

import com.intellij.database.model.basic.BasicMajorObject;
import com.intellij.database.model.basic.BasicTableOrView;

public interface Db2LikeTable extends BasicTableOrView, BasicMajorObject {
}
