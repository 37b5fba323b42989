// Stand-in for the database plug-in's PgGPlumBaseSchema: only the members this code base calls.
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.model.basic.BasicSchema;

public interface PgGPlumBaseSchema extends BasicSchema {
}
