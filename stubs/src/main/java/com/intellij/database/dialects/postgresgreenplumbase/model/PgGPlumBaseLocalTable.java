// Stand-in for the database plug-in's PgGPlumBaseLocalTable: only the members this code base calls.
package com.intellij.database.dialects.postgresgreenplumbase.model;

public interface PgGPlumBaseLocalTable extends PgGPlumBaseLikeStoredTable {
}
