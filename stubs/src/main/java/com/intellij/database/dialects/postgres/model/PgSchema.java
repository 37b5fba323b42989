// Stand-in for the database plug-in's PgSchema: only the members this code base calls.
package com.intellij.database.dialects.postgres.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseSchema;

public interface PgSchema extends PgGPlumBaseSchema {
}
