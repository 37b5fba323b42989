// Stand-in for the database plug-in's PgFireMode: only the members this code base calls.
package com.intellij.database.model.properties;

public enum PgFireMode {}
