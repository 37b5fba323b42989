// Stand-in for the host platform's GlobalSearchScopesCore: only the members this code base calls.
package com.intellij.psi.search;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.project.Project;
public class GlobalSearchScopesCore {
  /** The files under the folder: all of them with its subfolders, else its own. */
  public static GlobalSearchScope directoryScope(Project project, VirtualFile directory, boolean withSubdirectories) {
    return new GlobalSearchScope(project, directory, withSubdirectories ? Integer.MAX_VALUE : 1);
  }
}
