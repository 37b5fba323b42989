// Stand-in for the host platform's SourceFolder: only the members this code base calls.
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.VirtualFile;

/** A folder of sources or tests, whose files' names start with the package prefix. */
public class SourceFolder {
  private final VirtualFile myFile;
  private final boolean myTestSource;
  private final String myPackagePrefix;

  SourceFolder(VirtualFile file, boolean testSource, String packagePrefix) {
    myFile = file;
    myTestSource = testSource;
    myPackagePrefix = packagePrefix;
  }

  public VirtualFile getFile() {
    return myFile;
  }

  public boolean isTestSource() {
    return myTestSource;
  }

  public String getPackagePrefix() {
    return myPackagePrefix;
  }
}
