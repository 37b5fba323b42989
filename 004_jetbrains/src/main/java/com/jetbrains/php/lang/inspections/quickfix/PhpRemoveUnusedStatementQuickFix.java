package com.jetbrains.php.lang.inspections.quickfix;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Removes an unused declaration: the statement around the problem element that the condition picks.
 */
public class PhpRemoveUnusedStatementQuickFix extends PhpRemoveStatementQuickFix {
  public PhpRemoveUnusedStatementQuickFix(@NotNull String name, @NotNull Condition<PsiElement> condition, @Nullable IElementType delimiter) {
    super(name, condition, delimiter);
  }
}
