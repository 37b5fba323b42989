// Stand-in for the host platform's CodeInsightUtilCore: only the members this code base calls.
package com.intellij.codeInsight;

import com.intellij.openapi.editor.Document;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;

public class CodeInsightUtilCore {
  /** The element once its file's document has taken the PSI's changes; the stand-in host defers no reformatting. */
  public static <T extends com.intellij.psi.PsiElement> T forcePsiPostprocessAndRestoreElement(@org.jetbrains.annotations.NotNull T element) {
    PsiFile file = element.getContainingFile();
    if (file != null) {
      PsiDocumentManager manager = PsiDocumentManager.getInstance(element.getProject());
      Document document = manager.getDocument(file);
      if (document != null) manager.doPostponedOperationsAndUnblockDocument(document);
    }
    return element;
  }
}
