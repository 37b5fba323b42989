// Stand-in for the host platform's OpenFileAction: only the members this code base calls.
package com.intellij.ide.actions;

public class OpenFileAction {
  public static void openFile(String filePath, com.intellij.openapi.project.Project project) {
  }
}
