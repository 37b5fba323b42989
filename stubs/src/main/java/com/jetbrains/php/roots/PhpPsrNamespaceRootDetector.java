// Stand-in for the PHP plug-in's PhpPsrNamespaceRootDetector: only the members this code base calls.
package com.jetbrains.php.roots;

import com.intellij.openapi.project.Project;
import com.jetbrains.php.lang.psi.PhpFile;

public class PhpPsrNamespaceRootDetector {
  public static boolean detectNamespaceRoots(Project project) {
    return false;
  }

  public static void detectNewRootDirectory(Project project, PhpFile file, String namespace) {
  }
}
