// Stand-in for the PHP plug-in's PhpFileCreationInfo: only the members this code base calls.
package com.jetbrains.php.refactoring;

import com.intellij.psi.PsiDirectory;

public class PhpFileCreationInfo {
  public PsiDirectory getBaseDirectory() {
    return null;
  }

  public String getRelativePath() {
    return null;
  }

  public String getAbsolutePath() {
    return null;
  }
}
