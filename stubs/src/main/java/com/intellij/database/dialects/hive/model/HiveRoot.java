// Stand-in for the database plug-in's HiveRoot: only the members this code base calls.
package com.intellij.database.dialects.hive.model;

import com.intellij.database.model.basic.BasicElement;

public interface HiveRoot extends BasicElement {
}
