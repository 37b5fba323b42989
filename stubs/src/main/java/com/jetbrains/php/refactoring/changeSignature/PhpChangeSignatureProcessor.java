// Stand-in for the PHP plug-in's PhpChangeSignatureProcessor: only the members this code base calls.
package com.jetbrains.php.refactoring.changeSignature;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.usageView.UsageInfo;
import com.intellij.usageView.UsageViewDescriptor;
import com.intellij.refactoring.BaseRefactoringProcessor;
import com.jetbrains.php.lang.psi.elements.Parameter;

import java.util.Set;

public class PhpChangeSignatureProcessor extends BaseRefactoringProcessor {
  public PhpChangeSignatureProcessor(Project project, PhpMethodDescriptor method, String newVisibility, String newName,
                                     String newReturnType, PhpParameterInfo[] newParameters, Set<?> propagatedMethods,
                                     boolean generateDelegate) {
    super(project);
  }

  public static void addParameter(PsiElement parameterList, Parameter parameter) {
  }

  @Override
  protected UsageViewDescriptor createUsageViewDescriptor(UsageInfo[] usages) {
    return null;
  }

  @Override
  protected UsageInfo[] findUsages() {
    return UsageInfo.EMPTY_ARRAY;
  }

  @Override
  protected void performRefactoring(UsageInfo[] usages) {
  }

  @Override
  protected String getCommandName() {
    return null;
  }
}
