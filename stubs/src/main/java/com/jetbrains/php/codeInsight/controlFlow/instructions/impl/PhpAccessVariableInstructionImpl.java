// Stand-in for the PHP plug-in's PhpAccessVariableInstructionImpl: only the members this code base calls.
package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessVariableInstruction;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;

import org.jetbrains.annotations.NotNull;

public class PhpAccessVariableInstructionImpl extends PhpLinearInstructionImpl implements PhpAccessVariableInstruction {
  private final CharSequence myVariableName;

  public PhpAccessVariableInstructionImpl(@NotNull PhpPsiElement anchor, @NotNull CharSequence variableName, @NotNull PhpAccessInstruction.Access access) {
    myAnchor = anchor;
    myVariableName = variableName;
    myAccess = access;
  }

  @Override
  public CharSequence getVariableName() {
    return myVariableName;
  }

  @Override
  public boolean process(PhpInstructionProcessor processor) {
    return processor.processAccessVariableInstruction(this);
  }

  private final PhpPsiElement myAnchor;
  private final PhpAccessInstruction.Access myAccess;

  @Override
  public PhpAccessInstruction.Access getAccess() {
    return myAccess;
  }

  @Override
  public PhpPsiElement getAnchor() {
    return myAnchor;
  }
}
