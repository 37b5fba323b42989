// Stand-in for the host platform's VirtualFileManager: only the members this code base calls.
package com.intellij.openapi.vfs;

public class VirtualFileManager {

  public static final com.intellij.openapi.util.ModificationTracker VFS_STRUCTURE_MODIFICATIONS = () -> 0;

  private static final VirtualFileManager INSTANCE = new VirtualFileManager();

  public static VirtualFileManager getInstance() {
    return INSTANCE;
  }

  /** The file at the URL: the stand-in host's file system holds none. */
  @org.jetbrains.annotations.Nullable
  public VirtualFile findFileByUrl(@org.jetbrains.annotations.NotNull String url) {
    return null;
  }
}
