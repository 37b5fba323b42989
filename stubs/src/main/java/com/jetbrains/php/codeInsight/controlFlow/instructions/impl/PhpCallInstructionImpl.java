// Stand-in for the PHP plug-in's PhpCallInstructionImpl: only the members this code base calls.
package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.intellij.psi.PsiElement;
import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpCallInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpHostInstruction;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PhpCallInstructionImpl extends PhpHostInstructionImpl implements PhpCallInstruction {
  private final PsiElement myFunctionReference;

  public PhpCallInstructionImpl(@NotNull PsiElement functionReference, @NotNull List<PhpHostInstruction> catchTargets) {
    myFunctionReference = functionReference;
    for (PhpHostInstruction target : catchTargets) join((PhpInstructionImpl)target);
  }

  @Override
  public com.jetbrains.php.lang.psi.elements.FunctionReference getFunctionReference() {
    // Gives null when the element is not a FunctionReference, such as the element a constructor
    // call passes in.
    return myFunctionReference instanceof com.jetbrains.php.lang.psi.elements.FunctionReference
           ? (com.jetbrains.php.lang.psi.elements.FunctionReference)myFunctionReference : null;
  }

  @Override
  public PsiElement getAnchor() {
    return myFunctionReference;
  }

  @Override
  public boolean process(PhpInstructionProcessor processor) {
    return processor.processPhpCallInstruction(this);
  }
}
