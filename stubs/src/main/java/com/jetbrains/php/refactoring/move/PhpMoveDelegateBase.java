// Stand-in for the PHP plug-in's PhpMoveDelegateBase: only the members this code base calls.
package com.jetbrains.php.refactoring.move;

import com.intellij.psi.PsiElement;
import com.intellij.refactoring.move.MoveHandlerDelegate;

public abstract class PhpMoveDelegateBase extends MoveHandlerDelegate {
  public String getRefactoringName() {
    return null;
  }

  protected PsiElement extractElementByIdentifier(PsiElement element) {
    return null;
  }
}
