// Stand-in for the host platform's VfsUtilCore: only the members this code base calls.
package com.intellij.openapi.vfs;

import java.util.Set;
import java.nio.charset.StandardCharsets;
import java.io.IOException;
import com.intellij.util.Processor;
import org.jetbrains.annotations.NotNull;
public class VfsUtilCore {
  public static String loadText(VirtualFile file) throws IOException {
    return new String(file.contentsToByteArray(), StandardCharsets.UTF_8);
  }

  /** True when the file or one of its ancestors is in the set. */
  public static boolean isUnder(VirtualFile file, Set<VirtualFile> roots) {
    for (VirtualFile f = file; f != null; f = f.getParent()) {
      if (roots.contains(f)) return true;
    }
    return false;
  }

  /** Visits the root and everything below it, depth first; stops when the processor answers false. */
  public static boolean processFilesRecursively(VirtualFile root, Processor<VirtualFile> processor) {
    if (!processor.process(root)) return false;
    if (root.isDirectory()) {
      for (VirtualFile child : root.getChildren()) {
        if (!processFilesRecursively(child, processor)) return false;
      }
    }
    return true;
  }

  /** With strict, the file itself does not count as its own ancestor. */
  public static boolean isAncestor(@NotNull VirtualFile ancestor, @NotNull VirtualFile file, boolean strict) {
    for (VirtualFile f = strict ? file.getParent() : file; f != null; f = f.getParent()) {
      if (f.equals(ancestor)) return true;
    }
    return false;
  }
}
