// Stand-in for the database plug-in's HiveModPersistentFunction: only the members this code base calls.
package com.intellij.database.dialects.hive.model;

public interface HiveModPersistentFunction extends HiveModFunctionBase {
}
