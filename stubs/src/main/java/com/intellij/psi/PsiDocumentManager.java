// Stand-in for the host platform's PsiDocumentManager: only the members this code base calls.
package com.intellij.psi;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Map;
import java.util.WeakHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * A PSI file's document: its file's on disk, else one over its text. No parser stands behind it, so committing changes no tree;
 * where the host brings the PSI's changes into the document, the document takes what the PSI file's text changed since it last
 * did so, beside the document's own edits.
 */
public class PsiDocumentManager {
  private static final PsiDocumentManager ourInstance = new PsiDocumentManager();

  private final Map<PsiFile, Document> myDocuments = new WeakHashMap<>();
  private final Map<Document, PsiFile> myFiles = new WeakHashMap<>();
  /** Each document's PSI text when the document last took it: the text the two last had in common. */
  private final Map<Document, String> myPsiTexts = new WeakHashMap<>();

  public static PsiDocumentManager getInstance(@org.jetbrains.annotations.NotNull com.intellij.openapi.project.Project project) {
    return ourInstance;
  }

  /** The PSI file whose document this is, once it was asked for; null for another document. */
  public synchronized PsiFile getPsiFile(@org.jetbrains.annotations.NotNull com.intellij.openapi.editor.Document document) {
    return myFiles.get(document);
  }

  public void commitDocument(@NotNull Document document) {
  }

  /** The document of the file's file on disk, else the file's text as a document, one for each file; null for a file with no text. */
  public synchronized Document getDocument(@NotNull PsiFile file) {
    VirtualFile virtualFile = file.getVirtualFile();
    Document document = virtualFile == null ? null : FileDocumentManager.getInstance().getDocument(virtualFile);
    if (document == null) {
      String text = file.getText();
      if (text == null) return null;
      document = myDocuments.computeIfAbsent(file, f -> new com.intellij.openapi.editor.impl.DocumentImpl(text));
    }
    if (myFiles.put(document, file) != file) myPsiTexts.put(document, document.getText());
    return document;
  }

  /**
   * The document takes the PSI file's changes: the range that its text changed in since the document last took it is replaced in
   * the document, where the document's own edits since then leave it; where they overlap, the document takes the PSI file's text.
   */
  public synchronized void doPostponedOperationsAndUnblockDocument(@NotNull Document document) {
    PsiFile file = myFiles.get(document);
    String base = myPsiTexts.get(document);
    String psi = file == null ? null : file.getText();
    if (psi == null || base == null || psi.equals(base)) return;
    String text = document.getText();
    int start = prefix(base, psi);
    int end = base.length() - suffix(base, psi, start);
    int ownStart = prefix(base, text);
    int ownEnd = base.length() - suffix(base, text, ownStart);
    String change = psi.substring(start, psi.length() - (base.length() - end));
    if (end <= ownStart) {
      document.replaceString(start, end, change);
    }
    else if (start >= ownEnd) {
      int shift = text.length() - base.length();
      document.replaceString(start + shift, end + shift, change);
    }
    else {
      document.replaceString(0, text.length(), psi);
    }
    myPsiTexts.put(document, psi);
  }

  /** The length of the texts' common start. */
  private static int prefix(String a, String b) {
    int length = 0;
    while (length < a.length() && length < b.length() && a.charAt(length) == b.charAt(length)) length++;
    return length;
  }

  /** The length of the texts' common end, leaving their first skip characters out. */
  private static int suffix(String a, String b, int skip) {
    int length = 0;
    while (length < a.length() - skip && length < b.length() - skip &&
           a.charAt(a.length() - 1 - length) == b.charAt(b.length() - 1 - length)) {
      length++;
    }
    return length;
  }

  public boolean isDocumentBlockedByPsi(com.intellij.openapi.editor.Document document) {
    return false;
  }
}
