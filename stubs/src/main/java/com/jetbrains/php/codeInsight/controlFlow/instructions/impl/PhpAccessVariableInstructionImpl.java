// Stand-in for the PHP plug-in's PhpAccessVariableInstructionImpl: only the members this code base calls.
package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessVariableInstruction;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;

import org.jetbrains.annotations.NotNull;

public class PhpAccessVariableInstructionImpl extends PhpAccessInstructionImpl implements PhpAccessVariableInstruction {
  private final CharSequence myVariableName;

  public PhpAccessVariableInstructionImpl(@NotNull PhpPsiElement anchor, @NotNull CharSequence variableName, @NotNull PhpAccessInstruction.Access access) {
    super(anchor, access);
    myVariableName = variableName;
  }

  @Override
  public CharSequence getVariableName() {
    return myVariableName;
  }

  @Override
  public boolean process(PhpInstructionProcessor processor) {
    return processor.processAccessVariableInstruction(this);
  }
}
