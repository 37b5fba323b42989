// Stand-in for the database plug-in's HiveModTable: only the members this code base calls.
package com.intellij.database.dialects.hive.model;

import com.intellij.database.model.NameValue;
import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.model.families.PositioningNamingFamily;
import java.util.List;

public interface HiveModTable extends HiveModLikeTable {
  PositioningNamingFamily<? extends HiveModTableColumn> getColumns();
  NamingFamily<? extends HiveModIndex> getIndices();
  NamingFamily<? extends HiveModForeignKey> getForeignKeys();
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
  List<String> getSkewedByColumns();
  void setSkewedByColumns(List<String> skewedByColumns);
  String getSkewedByValues();
  void setSkewedByValues(String skewedByValues);
  boolean isStoredAsDirictories();
  void setStoredAsDirictories(boolean storedAsDirictories);
}
