// Stand-in for the PHP plug-in's PhpControlFlowImpl: only the members this code base calls.
package com.jetbrains.php.codeInsight.controlFlow;

import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpInstruction;

public class PhpControlFlowImpl implements PhpControlFlow {
  public static final PhpInstruction[] EMPTY = new PhpInstruction[0];
  private final PhpInstruction[] myInstructions;

  public PhpControlFlowImpl(PhpInstruction[] instructions) {
    myInstructions = instructions;
  }

  @Override
  public PhpInstruction[] getInstructions() {
    return myInstructions;
  }

  @Override
  public com.jetbrains.php.codeInsight.controlFlow.instructions.PhpExitPointInstruction getExitPoint() {
    // The exit point is taken only as the last instruction, so an empty array or any other last
    // instruction gives null.
    PhpInstruction last = myInstructions.length == 0 ? null : myInstructions[myInstructions.length - 1];
    return last instanceof com.jetbrains.php.codeInsight.controlFlow.instructions.PhpExitPointInstruction
           ? (com.jetbrains.php.codeInsight.controlFlow.instructions.PhpExitPointInstruction)last : null;
  }
}
