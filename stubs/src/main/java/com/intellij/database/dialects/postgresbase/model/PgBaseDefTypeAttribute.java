// Stand-in for the database plug-in's PgBaseDefTypeAttribute: only the members this code base calls.
package com.intellij.database.dialects.postgresbase.model;

public interface PgBaseDefTypeAttribute {
}
