// Stand-in for the host platform's UsageViewDescriptor: only the members this code base calls.
package com.intellij.usageView;

import com.intellij.psi.PsiElement;

public interface UsageViewDescriptor {
  PsiElement[] getElements();

  String getProcessedElementsHeader();

  default String getCodeReferencesText(int usagesCount, int filesCount) {
    return null;
  }

  default String getCommentReferencesText(int usagesCount, int filesCount) {
    return null;
  }
}
