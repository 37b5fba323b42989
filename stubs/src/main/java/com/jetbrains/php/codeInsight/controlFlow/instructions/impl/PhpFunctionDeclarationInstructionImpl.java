// Stand-in for the PHP plug-in's PhpFunctionDeclarationInstructionImpl: only the members this code base calls.
package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpFunctionDeclarationInstruction;
import com.jetbrains.php.lang.psi.elements.Function;

import org.jetbrains.annotations.NotNull;

public class PhpFunctionDeclarationInstructionImpl extends PhpLinearInstructionImpl implements PhpFunctionDeclarationInstruction {
  private final Function myFunction;

  public PhpFunctionDeclarationInstructionImpl(@NotNull Function function) {
    myFunction = function;
  }

  @Override
  public Function getFunctionDeclaration() {
    return myFunction;
  }

  @Override
  public boolean process(PhpInstructionProcessor processor) {
    return processor.processFunctionDeclarationInstruction(this);
  }
}
