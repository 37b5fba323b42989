// Stand-in for the database plug-in's DasArgument: only the members this code base calls.
package com.intellij.database.model;

public class DasArgument {
  public enum Direction {IN}
}
