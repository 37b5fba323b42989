package com.jetbrains.php.refactoring.move;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.move.MoveHandlerDelegate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A move of PHP elements that the host's Move asks in turn: it takes the element at the caret that
 * {@link #extractElementByIdentifier} finds and moves it with {@link #doMove}.
 */
public abstract class PhpMoveDelegateBase extends MoveHandlerDelegate {
  public abstract String getRefactoringName();

  /** The element this move takes for the one at the caret, e.g. the method around its name; null when it takes none. */
  @Nullable
  protected abstract PsiElement extractElementByIdentifier(@NotNull PsiElement element);

  /** Elements this move takes as they are, into a valid target when one is given. */
  @Override
  public boolean canMove(@NotNull PsiElement[] elements, @Nullable PsiElement targetContainer, @Nullable PsiElement reference) {
    for (PsiElement element : elements) {
      if (extractElementByIdentifier(element) != element) return false;
    }
    return targetContainer == null || isValidTarget(targetContainer, elements);
  }

  /** Moves the element at the caret, into the target the context names, if any; else the dialog asks for it. */
  @Override
  public boolean tryToMove(@NotNull PsiElement element, @NotNull Project project, @Nullable DataContext dataContext,
                           @Nullable PsiElement reference, @Nullable Editor editor) {
    PsiElement source = extractElementByIdentifier(element);
    PsiElement[] sources = {source};
    PsiElement target = LangDataKeys.TARGET_PSI_ELEMENT.getData(dataContext);
    if (source == null || !canMove(sources, target, reference)) return false;
    doMove(project, sources, target, null);
    return true;
  }
}
