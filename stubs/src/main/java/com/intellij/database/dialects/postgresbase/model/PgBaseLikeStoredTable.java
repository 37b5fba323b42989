// Stand-in for the database plug-in's PgBaseLikeStoredTable: only the members this code base calls.
package com.intellij.database.dialects.postgresbase.model;

import com.intellij.database.model.basic.BasicTableOrView;

public interface PgBaseLikeStoredTable extends BasicTableOrView, PgBaseObjectWithOwner {
}
