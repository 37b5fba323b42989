// Stand-in for the PHP plug-in's PhpLinearInstructionImpl: only the members this code base calls.
package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpInstruction;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpLinearInstructionImpl extends PhpInstructionImpl {
  protected PhpInstructionImpl mySuccessor;

  @Override
  public void join(@NotNull PhpInstructionImpl instruction) {
    mySuccessor = instruction;
    instruction.addPredecessor(this);
  }

  @Override
  public void replaceSuccessor(@NotNull PhpInstructionImpl oldSuccessor, @Nullable PhpInstructionImpl newSuccessor) {
    if (mySuccessor == oldSuccessor) mySuccessor = newSuccessor;
  }

  @Override
  public Collection<PhpInstruction> getSuccessors() {
    return mySuccessor == null ? Collections.emptyList() : Collections.singletonList(mySuccessor);
  }
}
