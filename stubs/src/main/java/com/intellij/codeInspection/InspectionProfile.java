// Stand-in for the host platform's InspectionProfile: only the members this code base calls.
package com.intellij.codeInspection;

import com.intellij.codeHighlighting.HighlightDisplayLevel;
import com.intellij.codeInsight.daemon.HighlightDisplayKey;
import com.intellij.codeInspection.ex.InspectionToolWrapper;
import com.intellij.psi.PsiElement;

public interface InspectionProfile {
  InspectionToolWrapper<?> getInspectionTool(String shortName, PsiElement element);

  InspectionProfileEntry getUnwrappedTool(String shortName, PsiElement element);

  boolean isToolEnabled(HighlightDisplayKey key, PsiElement element);

  HighlightDisplayLevel getErrorLevel(HighlightDisplayKey key, PsiElement element);
}
