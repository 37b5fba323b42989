// Stand-in for the database plug-in's PgOperatorKind: only the members this code base calls.
package com.intellij.database.model.properties;

public enum PgOperatorKind {UNKNOWN}
