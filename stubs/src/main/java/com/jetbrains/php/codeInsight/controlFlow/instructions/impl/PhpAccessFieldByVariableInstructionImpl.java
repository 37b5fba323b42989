// Stand-in for the PHP plug-in's PhpAccessFieldByVariableInstructionImpl: only the members this code base calls.
package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessFieldByVariableInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessInstruction;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;

import org.jetbrains.annotations.NotNull;

public class PhpAccessFieldByVariableInstructionImpl extends PhpAccessInstructionImpl implements PhpAccessFieldByVariableInstruction {
  private final CharSequence myFieldName;
  private final CharSequence myVariableName;

  public PhpAccessFieldByVariableInstructionImpl(@NotNull CharSequence fieldName, @NotNull CharSequence variableName, @NotNull PhpPsiElement anchor, @NotNull PhpAccessInstruction.Access access) {
    super(anchor, access);
    myFieldName = fieldName;
    myVariableName = variableName;
  }

  @Override
  public CharSequence getFieldName() {
    return myFieldName;
  }

  @Override
  public CharSequence getVariableName() {
    return myVariableName;
  }

  @Override
  public boolean process(PhpInstructionProcessor processor) {
    return processor.processAccessFieldByVariableInstruction(this);
  }
}
