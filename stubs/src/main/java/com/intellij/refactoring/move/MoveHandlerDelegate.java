// Stand-in for the host platform's MoveHandlerDelegate: only the members this code base calls.
package com.intellij.refactoring.move;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

public abstract class MoveHandlerDelegate {
  /** The registered move delegates, which the host asks in turn. */
  public static final ExtensionPointName<MoveHandlerDelegate> EP_NAME = ExtensionPointName.create("com.intellij.refactoring.moveHandler");

  public boolean isValidTarget(PsiElement targetElement, PsiElement[] sources) {
    return false;
  }

  /** Whether this delegate moves the elements, into the target when one is given. */
  public boolean canMove(PsiElement[] elements, PsiElement targetContainer, PsiElement reference) {
    return false;
  }

  /** Moves the element at the caret when this delegate takes it; false leaves it to the next one. */
  public boolean tryToMove(PsiElement element, Project project, DataContext dataContext, PsiElement reference, Editor editor) {
    return false;
  }

  public void doMove(Project project, PsiElement[] elements, PsiElement targetContainer, MoveCallback callback) {
  }
}
