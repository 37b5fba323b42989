// Stand-in for the PHP plug-in's PhpBaseCaseConditionInstructionImpl: only the members this code base calls.
package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public class PhpBaseCaseConditionInstructionImpl extends PhpConditionInstructionImpl {
  public PhpBaseCaseConditionInstructionImpl(@Nullable PsiElement caseArgument, @Nullable PsiElement switchArgument, boolean result) {
    super(caseArgument, result);
  }
}
