// Stand-in for the database plug-in's PgBaseLikeColumn: only the members this code base calls.
package com.intellij.database.dialects.postgresbase.model;

import com.intellij.database.model.basic.BasicTableOrViewColumn;

public interface PgBaseLikeColumn extends BasicTableOrViewColumn, PgBaseCatalogObject {
}
