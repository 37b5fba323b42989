// Stand-in for the host platform's LanguageTextField: only the members this code base calls.
package com.intellij.ui;

import com.intellij.psi.PsiFile;
import com.intellij.openapi.project.Project;
import com.intellij.lang.Language;
public class LanguageTextField extends EditorTextField {
  public LanguageTextField(Language language, Project project, String value, DocumentCreator documentCreator, boolean oneLineMode) {
    super(project, value);
  }

  /** Makes the document of a field. */
  public interface DocumentCreator {
    default void customizePsiFile(PsiFile file) {
    }
  }

  public static class SimpleDocumentCreator implements DocumentCreator {
    @Override
    public void customizePsiFile(PsiFile file) {
    }
  }
}
