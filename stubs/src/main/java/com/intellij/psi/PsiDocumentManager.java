// Stand-in for the host platform's PsiDocumentManager: only the members this code base calls.
package com.intellij.psi;

import com.intellij.openapi.editor.Document;

import org.jetbrains.annotations.NotNull;

public class PsiDocumentManager {
  private static final PsiDocumentManager ourInstance = new PsiDocumentManager();

  public static PsiDocumentManager getInstance(@org.jetbrains.annotations.NotNull com.intellij.openapi.project.Project project) {
    return ourInstance;
  }

  /** No PSI is built in this stand-in. */
  public PsiFile getPsiFile(@org.jetbrains.annotations.NotNull com.intellij.openapi.editor.Document document) {
    return null;
  }

  public void commitDocument(@NotNull Document document) {
  }
  /** No documents are kept in this stand-in. */
  public Document getDocument(@NotNull PsiFile file) {
    return null;
  }

  public void doPostponedOperationsAndUnblockDocument(@NotNull Document document) {
  }
}
