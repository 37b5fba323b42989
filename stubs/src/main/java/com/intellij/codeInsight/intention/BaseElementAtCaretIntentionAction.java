// Stand-in for the host platform's BaseElementAtCaretIntentionAction: only the members this code base calls.
package com.intellij.codeInsight.intention;

public abstract class BaseElementAtCaretIntentionAction extends BaseIntentionAction {
  public abstract boolean isAvailable(com.intellij.openapi.project.Project project, com.intellij.openapi.editor.Editor editor,
                                      com.intellij.psi.PsiElement element);

  public abstract void invoke(com.intellij.openapi.project.Project project, com.intellij.openapi.editor.Editor editor,
                              com.intellij.psi.PsiElement element) throws com.intellij.util.IncorrectOperationException;

  @Override
  public final boolean isAvailable(com.intellij.openapi.project.Project project, com.intellij.openapi.editor.Editor editor,
                                   com.intellij.psi.PsiFile file) {
    com.intellij.psi.PsiElement element = getElementAtCaret(editor, file);
    return element != null && isAvailable(project, editor, element);
  }

  @Override
  public final void invoke(com.intellij.openapi.project.Project project, com.intellij.openapi.editor.Editor editor,
                           com.intellij.psi.PsiFile file) {
    com.intellij.psi.PsiElement element = getElementAtCaret(editor, file);
    if (element != null) invoke(project, editor, element);
  }

  private static com.intellij.psi.PsiElement getElementAtCaret(com.intellij.openapi.editor.Editor editor, com.intellij.psi.PsiFile file) {
    return editor == null || file == null ? null : file.findElementAt(editor.getCaretModel().getOffset());
  }
}
