// Stand-in for the host platform's FileTypeIndex: only the members this code base calls.
package com.intellij.psi.search;

import java.util.Collections;
import java.util.Collection;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.fileTypes.FileType;
public class FileTypeIndex {
  /** Nothing is indexed in this stand-in. */
  public static Collection<VirtualFile> getFiles(FileType fileType, GlobalSearchScope scope) {
    return Collections.emptyList();
  }
}
