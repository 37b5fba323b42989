// Stand-in for the host platform's VfsUtil: only the members this code base calls.
package com.intellij.openapi.vfs;

import java.nio.file.Path;
import java.nio.file.Files;
import com.intellij.openapi.vfs.local.CoreLocalVirtualFile;
public class VfsUtil extends VfsUtilCore {
  /** The file below the base at the "/"-separated path parts, or null. */
  public static VirtualFile findRelativeFile(@org.jetbrains.annotations.Nullable VirtualFile base, String... path) {
    VirtualFile file = base;
    for (String part : path) {
      if (file == null) return null;
      file = file.findFileByRelativePath(part);
    }
    return file;
  }

  /** Nothing to do here: a file is read from disk whenever asked, and its document takes up the disk's text while it is unchanged. */
  public static void markDirtyAndRefresh(boolean async, boolean recursive, boolean reloadChildren, VirtualFile... files) {
  }

  /** The file at the path, or null when nothing is there. */
  public static VirtualFile findFile(Path path, boolean refreshIfNeeded) {
    return Files.exists(path) ? new CoreLocalVirtualFile(path) : null;
  }

  @org.jetbrains.annotations.Nullable
  public static VirtualFile findFileByURL(@org.jetbrains.annotations.NotNull java.net.URL url) {
    return VirtualFileManager.getInstance().findFileByUrl(url.toExternalForm());
  }
}
