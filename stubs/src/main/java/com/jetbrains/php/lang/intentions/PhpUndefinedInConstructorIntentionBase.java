// Stand-in for the PHP plug-in's PhpUndefinedInConstructorIntentionBase: only the members this code base calls.
package com.jetbrains.php.lang.intentions;

import com.intellij.codeInsight.intention.PsiElementBaseIntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

public abstract class PhpUndefinedInConstructorIntentionBase extends PsiElementBaseIntentionAction {
  @Override
  public boolean isAvailable(Project project, Editor editor, PsiElement element) {
    return false;
  }
}
