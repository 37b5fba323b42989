// Stand-in for the host platform's IntentionAction: only the members this code base calls.
package com.intellij.codeInsight.intention;

public interface IntentionAction {
  IntentionAction[] EMPTY_ARRAY = new IntentionAction[0];

  String getText();

  String getFamilyName();

  boolean isAvailable(com.intellij.openapi.project.Project project, com.intellij.openapi.editor.Editor editor,
                      com.intellij.psi.PsiFile file);

  void invoke(com.intellij.openapi.project.Project project, com.intellij.openapi.editor.Editor editor, com.intellij.psi.PsiFile file)
    throws com.intellij.util.IncorrectOperationException;

  default boolean startInWriteAction() {
    return true;
  }
}
