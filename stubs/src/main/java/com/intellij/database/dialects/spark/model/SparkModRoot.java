// Stand-in for the database plug-in's SparkModRoot: only the members this code base calls.
package com.intellij.database.dialects.spark.model;

import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.families.NamingFamily;

public interface SparkModRoot extends SparkRoot, BasicModElement {
  NamingFamily<? extends SparkModSchema> getSchemas();
}
