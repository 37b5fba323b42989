// Stand-in for the database plug-in's Db2NullInputAction: only the members this code base calls.
package com.intellij.database.model.properties;

public enum Db2NullInputAction {}
