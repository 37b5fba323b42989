// Stand-in for the database plug-in's Db2LikeDefType: only the members this code base calls.
package com.intellij.database.dialects.db2.model;

import com.intellij.database.model.basic.BasicElement;

public interface Db2LikeDefType extends BasicElement {
}
