// Stand-in for the database plug-in's Db2ParameterStyle: only the members this code base calls.
package com.intellij.database.model.properties;

public enum Db2ParameterStyle {}
