/*
 * Adds accessor methods for a PHP field. The intention is offered only when the caret element's
 * direct parent is a Field that is not a constant, that sits in a class that is not an interface,
 * and for which the subclass's hasAccessors reports false. invoke passes that same parent to the
 * subclass's createAccessors. It then inserts each non-null entry into its target class together
 * with its doc comment. Only the result of array slot 0 is opened in the editor.
 */
package com.jetbrains.php.lang.intentions;

import com.intellij.codeInsight.intention.PsiElementBaseIntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;
import com.jetbrains.php.PhpWorkaroundUtil;
import com.jetbrains.php.lang.PhpCodeUtil;
import com.jetbrains.php.lang.intentions.generators.PhpAccessorMethodData;
import com.jetbrains.php.lang.psi.PhpCodeEditUtil;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.PhpClass;

import org.jetbrains.annotations.NotNull;

public abstract class PhpAddFieldAccessorBase extends PsiElementBaseIntentionAction {
  @Override
  public boolean isAvailable(final @NotNull Project project, final Editor editor, final @NotNull PsiElement element) {
    if (!PhpWorkaroundUtil.isIntentionAvailable(element)) {
      return false;
    }
    // Only the immediate parent is checked, so a caret token nested deeper inside the field
    // declaration does not enable the intention.
    PsiElement parent = element.getParent();
    if (parent == null) {
      return false;
    }
    if (parent instanceof Field) {
      Field field = (Field) parent;
      if (isApplicableToContainingClass(field) && !field.isConstant() && !hasAccessors(field)) {
        return true;
      }
    }
    return false;

  }

  /**
   * A field with no containing class is rejected here, and so is a field declared inside an
   * interface.
   */
  private static boolean isApplicableToContainingClass(@NotNull final Field field) {
    final PhpClass phpClass = field.getContainingClass();
    return phpClass != null && !phpClass.isInterface();
  }

  protected abstract PhpAccessorMethodData[] createAccessors(PsiElement parent);

  protected abstract boolean hasAccessors(Field field);

  @Override
  public void invoke(final @NotNull Project project, final Editor editor, final @NotNull PsiElement element) throws IncorrectOperationException {
    if (element.getParent() == null) {
      return;
    }

    final PsiElement parent = element.getParent();
    PhpAccessorMethodData[] accessors = createAccessors(parent);

    // The index is kept because only slot 0's insertion result is opened; if slot 0 is null or its
    // insert returns null, no file is opened.
    for (int i = 0; i < accessors.length; i++) {
      PhpAccessorMethodData accessor = accessors[i];
      if (accessor != null) {
        final PsiElement res = PhpCodeEditUtil.insertClassMemberWithPhpDoc(accessor.getTargetClass(), accessor.getMethod(), accessor.getDocComment());
        if (i == 0 && res != null) {
          PhpCodeUtil.openRelatedFile(project, res);
        }
      }
    }
  }
}
