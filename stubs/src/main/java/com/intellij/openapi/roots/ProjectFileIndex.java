// Stand-in for the host platform's ProjectFileIndex: only the members this code base calls.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;

public class ProjectFileIndex {
  private final Project myProject;

  ProjectFileIndex(Project project) {
    myProject = project;
  }

  /** The module whose content holds the file, or null. */
  public com.intellij.openapi.module.Module getModuleForFile(com.intellij.openapi.vfs.VirtualFile file) {
    for (Module module : ModuleManager.getInstance(myProject).getModules()) {
      for (ContentEntry entry : ModuleRootManager.getInstance(module).getContentEntries()) {
        if (file != null && FileUtil.isAncestor(entry.getFile().getPath(), file.getPath(), false)) return module;
      }
    }
    return null;
  }

  public boolean isInContent(com.intellij.openapi.vfs.VirtualFile file) {
    return false;
  }

  public boolean isInLibrary(com.intellij.openapi.vfs.VirtualFile file) {
    return false;
  }
}
