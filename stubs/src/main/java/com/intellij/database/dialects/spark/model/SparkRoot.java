// Stand-in for the database plug-in's SparkRoot: only the members this code base calls.
package com.intellij.database.dialects.spark.model;

import com.intellij.database.model.basic.BasicElement;

public interface SparkRoot extends BasicElement {
}
