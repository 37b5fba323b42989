// Stand-in for the host platform's AbstractVariableData: only the members this code base calls.
package com.intellij.refactoring.util;

public class AbstractVariableData {
  public String name;
  public String originalName;
  public boolean passAsParameter;
}
