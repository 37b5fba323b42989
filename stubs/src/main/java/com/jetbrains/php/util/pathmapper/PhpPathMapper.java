// Stand-in for the PHP plug-in's PhpPathMapper: only the members this code base calls.
package com.jetbrains.php.util.pathmapper;

import com.intellij.openapi.vfs.VirtualFile;
public class PhpPathMapper {
  /** The local file for a path on the remote machine; null when no mapping covers it. */
  public VirtualFile getLocalFile(String remotePath) {
    return null;
  }

  /** The remote path of a local file; null when no mapping covers it. */
  public String getRemoteFilePath(VirtualFile file) {
    return null;
  }
}
