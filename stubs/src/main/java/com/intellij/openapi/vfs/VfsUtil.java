// Stand-in for the host platform's VfsUtil: only the members this code base calls.
package com.intellij.openapi.vfs;

import java.nio.file.Path;
import java.nio.file.Files;
import com.intellij.openapi.vfs.local.CoreLocalVirtualFile;
public class VfsUtil extends VfsUtilCore {
  /** The file at the path, or null when nothing is there. */
  public static VirtualFile findFile(Path path, boolean refreshIfNeeded) {
    return Files.exists(path) ? new CoreLocalVirtualFile(path) : null;
  }
}
