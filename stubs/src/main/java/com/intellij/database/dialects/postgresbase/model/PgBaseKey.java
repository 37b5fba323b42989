// Stand-in for the database plug-in's PgBaseKey: only the members this code base calls.
package com.intellij.database.dialects.postgresbase.model;

public interface PgBaseKey {
}
