// Stand-in for the host platform's HighlightingSettingsPerFile: only the members this code base calls.
package com.intellij.codeInsight.daemon.impl.analysis;

import com.intellij.psi.PsiElement;
import com.intellij.openapi.project.Project;
public class HighlightingSettingsPerFile {
  public static HighlightingSettingsPerFile getInstance(Project project) {
    return new HighlightingSettingsPerFile();
  }

  public void setHighlightingSettingForRoot(PsiElement root, FileHighlightingSetting setting) {
  }
}
