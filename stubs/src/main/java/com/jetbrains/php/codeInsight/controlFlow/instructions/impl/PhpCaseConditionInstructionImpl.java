// Stand-in for the PHP plug-in's PhpCaseConditionInstructionImpl: only the members this code base calls.
package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpCaseConditionInstructionImpl extends PhpBaseCaseConditionInstructionImpl {
  public PhpCaseConditionInstructionImpl(@Nullable PsiElement caseArgument, @Nullable PsiElement switchArgument, @NotNull PhpInstructionImpl caseStatementBegin) {
    super(caseArgument, switchArgument, true);
    join(caseStatementBegin);
  }
}
