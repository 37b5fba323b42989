// Stand-in for the database plug-in's SparkModModel: only the members this code base calls.
package com.intellij.database.dialects.spark.model;

public interface SparkModModel {
}
