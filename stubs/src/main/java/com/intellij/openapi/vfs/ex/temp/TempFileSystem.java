// Stand-in for the host platform's TempFileSystem: only the members this code base calls.
package com.intellij.openapi.vfs.ex.temp;

public class TempFileSystem {
  private static final TempFileSystem ourInstance = new TempFileSystem();

  public static TempFileSystem getInstance() {
    return ourInstance;
  }

  public com.intellij.openapi.vfs.VirtualFile findFileByPath(String path) {
    return null;
  }
}
