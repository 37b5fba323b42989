package com.jetbrains.php.lang.inspections.quickfix;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.php.lang.psi.PhpPsiUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Deletes the statements that {@link #getElementsToRemove} picks for the problem element, each with
 * the delimiter token (such as the comma in a use list) that follows it.
 */
public abstract class PhpRemoveAllStatementsQuickFix implements LocalQuickFix {
  @NotNull private final String myName;
  @Nullable private final IElementType myDelimiter;

  protected PhpRemoveAllStatementsQuickFix(@NotNull String name, @Nullable IElementType delimiter) {
    myName = name;
    myDelimiter = delimiter;
  }

  @NotNull
  @Override
  public String getFamilyName() {
    return "Remove " + myName;
  }

  @Nullable
  protected abstract List<PsiElement> getElementsToRemove(@Nullable PsiElement element);

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    List<PsiElement> elements = getElementsToRemove(descriptor.getPsiElement());
    if (elements == null) return;
    for (PsiElement element : elements) {
      PsiElement next = PhpPsiUtil.getNextSiblingIgnoreWhitespace(element, true);
      if (myDelimiter != null && PhpPsiUtil.isOfType(next, myDelimiter)) {
        next.delete();
      }
      element.delete();
    }
  }
}
