// Stand-in for the host platform's FileChooser: only the members this code base calls.
package com.intellij.openapi.fileChooser;

public class FileChooser {
  /** Lets the user pick files: no dialog is shown in this stand-in, so none are picked. */
  public static void chooseFiles(FileChooserDescriptor descriptor, com.intellij.openapi.project.Project project, java.awt.Component parent,
                                 com.intellij.openapi.vfs.VirtualFile toSelect,
                                 com.intellij.util.Consumer<? super java.util.List<com.intellij.openapi.vfs.VirtualFile>> consumer) {
  }
}
