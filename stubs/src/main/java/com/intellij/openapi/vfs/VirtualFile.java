// Stand-in for the host platform's VirtualFile: only the members this code base calls.
package com.intellij.openapi.vfs;

import com.intellij.openapi.util.UserDataHolderBase;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An abstract file whose defaults differ from the platform's: isValid always answers true here,
 * where the platform's files can turn invalid, and getFileType gives null, where the platform
 * never does and looks the type up by the file.
 */
public abstract class VirtualFile extends com.intellij.openapi.util.UserDataHolderBase {
  @org.jetbrains.annotations.NotNull
  public abstract String getName();

  /** The path with forward slashes. */
  @org.jetbrains.annotations.NotNull
  public abstract String getPath();

  public abstract VirtualFile getParent();

  public abstract boolean isDirectory();

  public abstract VirtualFile[] getChildren();

  public abstract byte[] contentsToByteArray() throws java.io.IOException;

  public VirtualFile findChild(@org.jetbrains.annotations.NotNull String name) {
    VirtualFile[] children = getChildren();
    if (children == null) return null;
    for (VirtualFile child : children) {
      if (child.getName().equals(name)) return child;
    }
    return null;
  }

  public String getUrl() {
    return "file://" + getPath();
  }

  public boolean isValid() {
    return true;
  }

  /** The file at the "/"-separated path below this one, ".." going up. */
  public VirtualFile findFileByRelativePath(@org.jetbrains.annotations.NotNull String relativePath) {
    VirtualFile file = this;
    for (String name : relativePath.split("/")) {
      if (file == null) return null;
      if (name.isEmpty() || name.equals(".")) continue;
      file = name.equals("..") ? file.getParent() : file.findChild(name);
    }
    return file;
  }

  public String getCanonicalPath() {
    return getPath();
  }

  public String getPresentableUrl() {
    return getPath().replace('/', java.io.File.separatorChar);
  }

  public com.intellij.openapi.fileTypes.FileType getFileType() {
    return null;
  }

  @Override
  public String toString() {
    return "VirtualFile: " + getPath();
  }

  public boolean isInLocalFileSystem() {
    return false;
  }

  public long getModificationCount() {
    return 0;
  }

  public CharSequence getNameSequence() {
    return getName();
  }
}
