// Stand-in for the PHP plug-in's PhpInstructionImpl: only the members this code base calls.
package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.intellij.psi.PsiElement;
import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpInstruction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PhpInstructionImpl implements PhpInstruction {
  public int myNumber = -1;
  private final List<PhpInstruction> myPredecessors = new ArrayList<>();

  public abstract void join(@NotNull PhpInstructionImpl instruction);

  public abstract void replaceSuccessor(@NotNull PhpInstructionImpl oldSuccessor, @Nullable PhpInstructionImpl newSuccessor);

  protected void addPredecessor(@NotNull PhpInstructionImpl instruction) {
    myPredecessors.add(instruction);
  }

  @Override
  public Collection<PhpInstruction> getPredecessors() {
    return myPredecessors;
  }

  @Override
  public int num() {
    return myNumber;
  }

  @Override
  public PsiElement getAnchor() {
    return null;
  }

  @Override
  public boolean process(PhpInstructionProcessor processor) {
    return processor.processInstruction(this);
  }

  @Override
  public String toString() {
    return String.valueOf(myNumber);
  }
}
