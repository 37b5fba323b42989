// Stand-in for the database plug-in's CassMatViewColumn: only the members this code base calls.
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.basic.BasicElement;

public interface CassMatViewColumn extends BasicElement {
}
