// Stand-in for the database plug-in's HiveModModel: only the members this code base calls.
package com.intellij.database.dialects.hive.model;

public interface HiveModModel {
}
