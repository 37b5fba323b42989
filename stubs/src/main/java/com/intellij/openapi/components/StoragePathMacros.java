// Stand-in for the host platform's StoragePathMacros: only the members this code base calls.
package com.intellij.openapi.components;

public class StoragePathMacros {
  public static final String WORKSPACE_FILE = "$WORKSPACE_FILE$";
}
