// Stand-in for the PHP plug-in's PhpChangeSignatureDialog: only the members this code base calls.
package com.jetbrains.php.refactoring.changeSignature;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.BaseRefactoringProcessor;

import java.util.ArrayList;
import java.util.List;

public abstract class PhpChangeSignatureDialog {
  protected final Project myProject;
  protected final Object myMethod;

  protected PhpChangeSignatureDialog(Project project, PhpMethodDescriptor method, PsiElement defaultValueContext) {
    myProject = project;
    myMethod = method;
  }

  protected abstract BaseRefactoringProcessor createRefactoringProcessor();

  protected boolean showInitializeParametersCheckbox() {
    return true;
  }

  protected String getVisibility() {
    return null;
  }

  protected List<PhpParameterInfo> getParameters() {
    return new ArrayList<>();
  }

  public void setParameterInfos(List<PhpParameterInfo> parameterInfos) {
  }

  /**
   * Shows no dialog here, and setParameterInfos ignores its list, unlike the plug-in's dialog.
   */
  public void show() {
  }
}
