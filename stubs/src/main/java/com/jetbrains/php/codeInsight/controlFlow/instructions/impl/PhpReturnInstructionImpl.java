// Stand-in for the PHP plug-in's PhpReturnInstructionImpl: only the members this code base calls.
package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.intellij.psi.PsiElement;
import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpReturnInstruction;

import org.jetbrains.annotations.Nullable;

public class PhpReturnInstructionImpl extends PhpLinearInstructionImpl implements PhpReturnInstruction {
  private final PsiElement myArgument;

  public PhpReturnInstructionImpl(@Nullable PsiElement argument) {
    myArgument = argument;
  }

  @Override
  public PsiElement getArgument() {
    return myArgument;
  }

  @Override
  public boolean process(PhpInstructionProcessor processor) {
    return processor.processReturnInstruction(this);
  }
}
