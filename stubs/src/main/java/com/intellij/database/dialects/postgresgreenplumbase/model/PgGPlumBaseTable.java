// Stand-in for the database plug-in's PgGPlumBaseTable: only the members this code base calls.
package com.intellij.database.dialects.postgresgreenplumbase.model;

public interface PgGPlumBaseTable extends PgGPlumBaseLocalTable {
}
