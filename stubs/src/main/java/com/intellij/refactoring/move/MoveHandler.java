// Stand-in for the host platform's MoveHandler, the Move action's handler: it asks each registered move delegate to try the element at the caret.
package com.intellij.refactoring.move;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.refactoring.RefactoringActionHandler;

public class MoveHandler implements RefactoringActionHandler {
  @Override
  public void invoke(Project project, Editor editor, PsiFile file, DataContext dataContext) {
    PsiElement element = file.findElementAt(editor.getCaretModel().getOffset());
    if (element == null) return;
    for (MoveHandlerDelegate delegate : MoveHandlerDelegate.EP_NAME.getExtensionList()) {
      if (delegate.tryToMove(element, project, dataContext, null, editor)) return;
    }
  }

  /** Moves the elements with the first delegate that can, into the context's target when it names one. */
  @Override
  public void invoke(Project project, PsiElement[] elements, DataContext dataContext) {
    PsiElement target = LangDataKeys.TARGET_PSI_ELEMENT.getData(dataContext);
    for (MoveHandlerDelegate delegate : MoveHandlerDelegate.EP_NAME.getExtensionList()) {
      if (delegate.canMove(elements, target, null)) {
        delegate.doMove(project, elements, target, null);
        return;
      }
    }
  }
}
