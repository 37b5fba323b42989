// Stand-in for the host platform's ReadonlyStatusHandler: only the members this code base calls.
package com.intellij.openapi.vfs;

public class ReadonlyStatusHandler {
  /** Files on disk here are always writable. */
  public static boolean ensureFilesWritable(com.intellij.openapi.project.Project project, VirtualFile... files) {
    return true;
  }
}
