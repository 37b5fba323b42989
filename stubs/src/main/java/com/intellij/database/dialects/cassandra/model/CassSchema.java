// Stand-in for the database plug-in's CassSchema: only the members this code base calls.
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.basic.BasicSchema;

public interface CassSchema extends BasicSchema {
}
