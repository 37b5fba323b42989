// Stand-in for the PHP plug-in's introduce dialog presenters' base: in this headless host the dialog answers as a user who accepts what it suggests (OK).
package com.jetbrains.php.refactoring.introduce;

import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.psi.elements.PhpExpression;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.refactoring.PhpNameSuggestionUtil;

public abstract class PhpIntroducePresenter<S> {
  /** The settings the user confirmed in the dialog, or null when it was cancelled. */
  public abstract S showAndGetSettings();

  /** The name the dialog suggests: the expression's own name, else the first name suggested for its value, else "value". */
  protected static String suggestName(PhpIntroduceContext context) {
    PsiElement expression = context.getLogicalElement();
    String name = expression instanceof PhpNamedElement ? ((PhpNamedElement)expression).getName() : null;
    if (name == null && expression instanceof PhpExpression) {
      name = PhpNameSuggestionUtil.variableNameByValue((PhpExpression)expression).stream().findFirst().orElse(null);
    }
    return name != null ? name : "value";
  }
}
