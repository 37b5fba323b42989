// Stand-in for the PHP plug-in's PhpExchangeExtendsImplementsQuickFix: only the members this code base calls.
package com.jetbrains.php.lang.inspections.quickfix;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.PhpClass;

/**
 * Never available, and invoke changes nothing, unlike the PHP plug-in's fix, which edits the class
 * declaration.
 */
public class PhpExchangeExtendsImplementsQuickFix implements IntentionAction {
  private final PhpClass myClass;
  private final ClassReference myReference;

  public PhpExchangeExtendsImplementsQuickFix(PhpClass phpClass, ClassReference reference) {
    myClass = phpClass;
    myReference = reference;
  }

  @Override
  public String getText() {
    return getFamilyName();
  }

  @Override
  public String getFamilyName() {
    return "Exchange extends/implements";
  }

  @Override
  public boolean isAvailable(Project project, Editor editor, PsiFile file) {
    return false;
  }

  @Override
  public void invoke(Project project, Editor editor, PsiFile file) {
  }
}
