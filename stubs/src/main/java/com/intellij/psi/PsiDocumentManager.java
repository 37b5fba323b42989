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
  private final java.util.Map<PsiFile, Document> myDocuments = new java.util.WeakHashMap<>();

  /** The file's text as a document, one for each file; null for a file with no text. */
  public synchronized Document getDocument(@NotNull PsiFile file) {
    String text = file.getText();
    return text == null ? null : myDocuments.computeIfAbsent(file, f -> new com.intellij.openapi.editor.impl.DocumentImpl(text));
  }

  public void doPostponedOperationsAndUnblockDocument(@NotNull Document document) {
  }

  public boolean isDocumentBlockedByPsi(com.intellij.openapi.editor.Document document) {
    return false;
  }
}
