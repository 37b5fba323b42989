// Stand-in for the database plug-in's PgGPlumBaseTrigger: only the members this code base calls.
package com.intellij.database.dialects.postgresgreenplumbase.model;

public interface PgGPlumBaseTrigger extends PgGPlumBaseLikeTrigger {
}
