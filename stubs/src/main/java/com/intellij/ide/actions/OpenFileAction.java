// Stand-in for the host platform's OpenFileAction: only the members this code base calls.
package com.intellij.ide.actions;

import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;

public class OpenFileAction {
  /** Opens the file of the disk at the path in the project's editor. */
  public static void openFile(String filePath, com.intellij.openapi.project.Project project) {
    VirtualFile file = VfsUtil.findFile(java.nio.file.Paths.get(filePath), true);
    if (file != null) {
      FileEditorManager.getInstance(project).openFile(file, true);
    }
  }
}
