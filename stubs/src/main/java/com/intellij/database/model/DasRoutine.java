// Stand-in for the database plug-in's DasRoutine: only the members this code base calls.
package com.intellij.database.model;

public class DasRoutine {
  public enum Kind {NONE}
}
