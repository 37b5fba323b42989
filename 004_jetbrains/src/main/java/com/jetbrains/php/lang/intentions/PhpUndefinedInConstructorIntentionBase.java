package com.jetbrains.php.lang.intentions;

import com.intellij.codeInsight.intention.PsiElementBaseIntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.FieldReference;
import com.jetbrains.php.lang.psi.elements.PhpClass;

import org.jetbrains.annotations.NotNull;

/**
 * Intentions on a field reference inside a class that resolves to no declared field.
 */
public abstract class PhpUndefinedInConstructorIntentionBase extends PsiElementBaseIntentionAction {
  /** The menu shows the intention's name. */
  @NotNull
  @Override
  public String getText() {
    return getFamilyName();
  }

  /**
   * Offered where the subclass's invoke finds its class and a named field reference (the caret's
   * element or one of its parents), and the reference resolves to nothing.
   */
  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    final PhpClass klazz = PhpPsiUtil.getParentByCondition(element, PhpClass.INSTANCEOF);
    final FieldReference reference = PhpPsiUtil.getParentByCondition(element, false, FieldReference.INSTANCEOF);
    return klazz != null && reference != null && reference.getName() != null && reference.resolve() == null;
  }
}
