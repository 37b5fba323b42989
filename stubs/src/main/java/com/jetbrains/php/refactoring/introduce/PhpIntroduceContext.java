// Stand-in for the PHP plug-in's PhpIntroduceContext: only the members this code base calls.
package com.jetbrains.php.refactoring.introduce;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

public class PhpIntroduceContext {
  public Project getProject() {
    return null;
  }

  public Editor getEditor() {
    return null;
  }

  public PsiElement getScope() {
    return null;
  }

  public PsiElement getContext() {
    return null;
  }

  public PsiElement getPhysicalElement() {
    return null;
  }

  public PsiElement getLogicalElement() {
    return null;
  }

  public TextRange getLogicalElementRange() {
    return null;
  }

  public PsiElement[] getOccurrences() {
    return PsiElement.EMPTY_ARRAY;
  }

  public boolean isPhysical() {
    return false;
  }

  public boolean isToReplaceSourceElement() {
    return false;
  }

  public String getElementDeclarationText() {
    return null;
  }
}
