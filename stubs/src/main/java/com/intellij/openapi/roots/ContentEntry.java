// Stand-in for the host platform's ContentEntry: only the members this code base calls.
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;

/** A folder of a module's content and the source folders in it. */
public class ContentEntry {
  private final VirtualFile myFile;
  private final List<SourceFolder> mySourceFolders;

  ContentEntry(VirtualFile file) {
    myFile = file;
    mySourceFolders = new ArrayList<>();
  }

  ContentEntry(ContentEntry entry) {
    myFile = entry.myFile;
    mySourceFolders = new ArrayList<>(entry.mySourceFolders);
  }

  public VirtualFile getFile() {
    return myFile;
  }

  public SourceFolder[] getSourceFolders() {
    return mySourceFolders.toArray(new SourceFolder[0]);
  }

  public SourceFolder addSourceFolder(VirtualFile file, boolean isTestSource, String packagePrefix) {
    SourceFolder folder = new SourceFolder(file, isTestSource, packagePrefix);
    mySourceFolders.add(folder);
    return folder;
  }
}
