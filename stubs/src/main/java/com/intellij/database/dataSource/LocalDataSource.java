// Stand-in for the database plug-in's LocalDataSource: only the members this code base calls.
package com.intellij.database.dataSource;

public class LocalDataSource {
}
