// Stand-in for the database plug-in's ModelConsts: the "unset" markers the models compare by reference.
package com.intellij.database.model;

public class ModelConsts {
  /** A name of its own instance, so only this marker and no equal text counts as "no name". */
  public static final String NO_NAME = new String("");

  public static final DataType NO_DATA_TYPE = new DataType(null, null, "");
}
