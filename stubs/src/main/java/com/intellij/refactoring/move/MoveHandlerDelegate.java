// Stand-in for the host platform's MoveHandlerDelegate: only the members this code base calls.
package com.intellij.refactoring.move;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

public abstract class MoveHandlerDelegate {
  public boolean isValidTarget(PsiElement targetElement, PsiElement[] sources) {
    return false;
  }

  public void doMove(Project project, PsiElement[] elements, PsiElement targetContainer, MoveCallback callback) {
  }
}
