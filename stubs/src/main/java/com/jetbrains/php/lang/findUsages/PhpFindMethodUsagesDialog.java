// Stand-in for the PHP plug-in's PhpFindMethodUsagesDialog: only the members this code base calls.
package com.jetbrains.php.lang.findUsages;

import com.intellij.find.findUsages.AbstractFindUsagesDialog;
import com.intellij.find.findUsages.FindUsagesHandler;
import com.intellij.find.findUsages.FindUsagesOptions;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

public class PhpFindMethodUsagesDialog extends AbstractFindUsagesDialog {
  /**
   * Ignores every argument, unlike the PHP plug-in's dialog, which uses them.
   */
  public PhpFindMethodUsagesDialog(PsiElement element, Project project, FindUsagesOptions findUsagesOptions, boolean toShowInNewTab,
                                   boolean mustOpenInNewTab, boolean isSingleFile, FindUsagesHandler handler) {
  }
}
