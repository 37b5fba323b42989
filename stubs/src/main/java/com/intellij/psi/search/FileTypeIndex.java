// Stand-in for the host platform's FileTypeIndex: only the members this code base calls.
package com.intellij.psi.search;

import java.util.Collection;
import java.util.stream.Collectors;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.fileTypes.FileType;
public class FileTypeIndex {
  /** The scope's files of the type, read from the disk. */
  public static Collection<VirtualFile> getFiles(FileType fileType, GlobalSearchScope scope) {
    return scope.getFiles().stream().filter(file -> fileType.equals(file.getFileType())).collect(Collectors.toList());
  }
}
