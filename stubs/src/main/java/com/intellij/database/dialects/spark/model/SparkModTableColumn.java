// Stand-in for the database plug-in's SparkModTableColumn: only the members this code base calls.
package com.intellij.database.dialects.spark.model;

import com.intellij.database.model.DataType;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.properties.HiveTableColumnSortingOrder;
import com.intellij.database.model.properties.HiveTableColumnType;

public interface SparkModTableColumn extends BasicModElement {
  void setComment(String comment);
  void setPosition(short position);
  void setDataType(DataType dataType);
  HiveTableColumnType getType();
  void setType(HiveTableColumnType type);
  HiveTableColumnSortingOrder getSorting();
  void setSorting(HiveTableColumnSortingOrder sorting);
}
