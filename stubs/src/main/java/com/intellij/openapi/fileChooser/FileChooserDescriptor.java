// Stand-in for the host platform's FileChooserDescriptor: only the members this code base calls.
package com.intellij.openapi.fileChooser;

/** What a file chooser may pick. */
public class FileChooserDescriptor {
  public FileChooserDescriptor(boolean chooseFiles, boolean chooseFolders, boolean chooseJars, boolean chooseJarsAsFiles,
                               boolean chooseJarContents, boolean chooseMultiple) {
  }

  public boolean isFileVisible(com.intellij.openapi.vfs.VirtualFile file, boolean showHiddenFiles) {
    return true;
  }
}
