// Stand-in for the host platform's LocalFileSystem: only the members this code base calls.
package com.intellij.openapi.vfs;

public class LocalFileSystem {
  private static final LocalFileSystem ourInstance = new LocalFileSystem();

  public static LocalFileSystem getInstance() {
    return ourInstance;
  }

  /** The file of this machine at the path, or null when nothing is there. */
  public VirtualFile findFileByPath(String path) {
    if (path == null || path.isEmpty()) return null;
    java.nio.file.Path file = java.nio.file.Paths.get(path);
    return java.nio.file.Files.exists(file) ? new com.intellij.openapi.vfs.local.CoreLocalVirtualFile(file) : null;
  }

  public VirtualFile refreshAndFindFileByPath(String path) {
    return findFileByPath(path);
  }
}
