// Stand-in for the PHP plug-in's PhpHostInstructionImpl: only the members this code base calls.
package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpHostInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpInstruction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpHostInstructionImpl extends PhpInstructionImpl implements PhpHostInstruction {
  private final List<PhpInstruction> mySuccessors = new ArrayList<>();

  @Override
  public void join(@NotNull PhpInstructionImpl instruction) {
    mySuccessors.add(instruction);
    instruction.addPredecessor(this);
  }

  @Override
  public void replaceSuccessor(@NotNull PhpInstructionImpl oldSuccessor, @Nullable PhpInstructionImpl newSuccessor) {
    int index = mySuccessors.indexOf(oldSuccessor);
    if (index < 0) return;
    if (newSuccessor == null) mySuccessors.remove(index);
    else mySuccessors.set(index, newSuccessor);
  }

  @Override
  public Collection<PhpInstruction> getSuccessors() {
    return mySuccessors;
  }
}
