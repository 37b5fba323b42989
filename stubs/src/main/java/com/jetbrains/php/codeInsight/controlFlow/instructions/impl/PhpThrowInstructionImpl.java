// Stand-in for the PHP plug-in's PhpThrowInstructionImpl: only the members this code base calls.
package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.intellij.psi.PsiElement;
import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpHostInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpThrowInstruction;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpThrowInstructionImpl extends PhpLinearInstructionImpl implements PhpThrowInstruction {
  private final PsiElement myThrowStatement;
  private final PsiElement myArgument;

  public PhpThrowInstructionImpl(@NotNull PsiElement throwStatement, @Nullable PsiElement argument, @NotNull List<PhpHostInstruction> catchTargets) {
    myThrowStatement = throwStatement;
    myArgument = argument;
  }

  @Override
  public PsiElement getArgument() {
    return myArgument;
  }

  @Override
  public PsiElement getAnchor() {
    return myThrowStatement;
  }

  @Override
  public boolean process(PhpInstructionProcessor processor) {
    return processor.processThrowInstruction(this);
  }
}
