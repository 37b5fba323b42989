// Stand-in for the PHP plug-in's PhpRunUtil: only the members this code base calls.
package com.jetbrains.php.run;

public class PhpRunUtil {
  public static boolean isPhpScratch(com.intellij.openapi.project.Project project, com.intellij.openapi.vfs.VirtualFile file) {
    return false;
  }
}
