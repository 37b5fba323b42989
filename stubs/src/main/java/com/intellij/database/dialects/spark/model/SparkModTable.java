// Stand-in for the database plug-in's SparkModTable: only the members this code base calls.
package com.intellij.database.dialects.spark.model;

import com.intellij.database.model.NameValue;
import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.model.families.PositioningNamingFamily;
import java.util.List;

public interface SparkModTable extends SparkModLikeTable {
  PositioningNamingFamily<? extends SparkModTableColumn> getColumns();
  NamingFamily<? extends SparkModForeignKey> getForeignKeys();
  int getBucketsNum();
  void setBucketsNum(int bucketsNum);
  String getRowFormatSerde();
  void setRowFormatSerde(String rowFormatSerde);
  List<NameValue> getSerdeProperties();
  void setSerdeProperties(List<NameValue> serdeProperties);
  String getInputFormat();
  void setInputFormat(String inputFormat);
  String getOutputFormat();
  void setOutputFormat(String outputFormat);
  String getInputDriver();
  void setInputDriver(String inputDriver);
  String getOutputDriver();
  void setOutputDriver(String outputDriver);
  String getLocation();
  void setLocation(String location);
}
