// Stand-in for the PHP plug-in's PhpInstruction: only the members this code base calls.
package com.jetbrains.php.codeInsight.controlFlow.instructions;

import com.intellij.psi.PsiElement;
import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;

import java.util.Collection;

public interface PhpInstruction {
  Collection<PhpInstruction> getPredecessors();

  Collection<PhpInstruction> getSuccessors();

  int num();

  PsiElement getAnchor();

  boolean process(PhpInstructionProcessor processor);
}
