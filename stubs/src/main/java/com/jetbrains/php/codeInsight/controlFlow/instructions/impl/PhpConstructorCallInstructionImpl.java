// Stand-in for the PHP plug-in's PhpConstructorCallInstructionImpl: only the members this code base calls.
package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.intellij.psi.PsiElement;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpHostInstruction;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PhpConstructorCallInstructionImpl extends PhpCallInstructionImpl {
  public PhpConstructorCallInstructionImpl(@NotNull PsiElement newExpression, @NotNull List<PhpHostInstruction> catchTargets) {
    super(newExpression, catchTargets);
  }
}
