// Stand-in for the PHP plug-in's PhpDefaultTestRunnerSettingsValidator: only the members this code base calls.
package com.jetbrains.php.testFramework.run;

import java.util.List;
import com.intellij.psi.PsiFile;
import com.intellij.openapi.fileTypes.FileType;
public class PhpDefaultTestRunnerSettingsValidator {
  /** Tells whether a file declares a test method of the given name. */
  public interface PhpTestMethodFinder {
    boolean find(PsiFile file, String methodName);
  }

  public PhpDefaultTestRunnerSettingsValidator(List<FileType> fileTypes, PhpTestMethodFinder methodFinder,
                                               boolean validateDirectory, boolean validateMethod) {
  }
}
