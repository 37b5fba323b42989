// Stand-in for the PHP plug-in's PhpBreakContinueInstructionImpl: only the members this code base calls.
package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpBreakContinueInstruction;
import com.jetbrains.php.lang.psi.elements.Statement;

import org.jetbrains.annotations.Nullable;

public class PhpBreakContinueInstructionImpl extends PhpLinearInstructionImpl implements PhpBreakContinueInstruction {
  private final Statement myTargetStatement;

  public PhpBreakContinueInstructionImpl(@Nullable Statement targetStatement) {
    myTargetStatement = targetStatement;
  }

  @Override
  public Statement getTargetStatement() {
    return myTargetStatement;
  }

  @Override
  public boolean process(PhpInstructionProcessor processor) {
    return processor.processBreakContinueInstruction(this);
  }
}
