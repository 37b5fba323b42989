// Stand-in for the host platform's SafeDeleteHandler: only the members this code base calls.
package com.intellij.refactoring.safeDelete;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Deletes elements after checking their usages. The headless host answers its dialog as a user who accepts (OK), and
 * one who goes on past the usages found, so the elements are deleted from their trees; their files' documents take the
 * change and are saved.
 */
public class SafeDeleteHandler {
  public static void invoke(@NotNull Project project, @NotNull PsiElement[] elements, boolean checkDelegates) {
    invoke(project, elements, checkDelegates, null);
  }

  /** Deletes the elements in one write action, brings the change into their files' documents and saves them, then runs the success callback. */
  public static void invoke(@NotNull Project project, @NotNull PsiElement[] elements, boolean checkDelegates, @Nullable Runnable successRunnable) {
    PsiDocumentManager documentManager = PsiDocumentManager.getInstance(project);
    Set<Document> documents = new LinkedHashSet<>();
    for (PsiElement element : elements) {
      PsiFile file = element.isValid() ? element.getContainingFile() : null;
      Document document = file == null ? null : documentManager.getDocument(file);
      if (document != null) documents.add(document);
    }
    ApplicationManager.getApplication().runWriteAction(() -> {
      for (PsiElement element : elements) {
        if (element.isValid()) element.delete();
      }
      for (Document document : documents) {
        documentManager.doPostponedOperationsAndUnblockDocument(document);
        FileDocumentManager.getInstance().saveDocument(document);
      }
    });
    if (successRunnable != null) successRunnable.run();
  }
}
