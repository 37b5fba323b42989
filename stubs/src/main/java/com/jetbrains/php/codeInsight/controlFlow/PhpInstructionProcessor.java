// Stand-in for the PHP plug-in's PhpInstructionProcessor: only the members this code base calls.
package com.jetbrains.php.codeInsight.controlFlow;

import com.jetbrains.php.codeInsight.controlFlow.instructions.*;

public class PhpInstructionProcessor {
  public boolean processInstruction(PhpInstruction instruction) {
    return true;
  }

  public boolean processStatementInstruction(PhpStatementInstruction instruction) {
    return processInstruction(instruction);
  }

  public boolean processPhpCallInstruction(PhpCallInstruction instruction) {
    return processInstruction(instruction);
  }

  public boolean processAccessVariableInstruction(PhpAccessVariableInstruction instruction) {
    return processInstruction(instruction);
  }

  public boolean processAccessFieldByVariableInstruction(PhpAccessFieldByVariableInstruction instruction) {
    return processInstruction(instruction);
  }

  public boolean processReturnInstruction(PhpReturnInstruction instruction) {
    return processInstruction(instruction);
  }

  public boolean processConditionInstruction(PhpConditionInstruction instruction) {
    return processInstruction(instruction);
  }

  public boolean processYieldInstruction(PhpYieldInstruction instruction) {
    return processInstruction(instruction);
  }

  public boolean processThrowInstruction(PhpThrowInstruction instruction) {
    return processInstruction(instruction);
  }

  public boolean processInterruptScriptInstruction(PhpInterruptScriptInstruction instruction) {
    return processInstruction(instruction);
  }

  public boolean processFunctionDeclarationInstruction(PhpFunctionDeclarationInstruction instruction) {
    return processInstruction(instruction);
  }

  public boolean processClassDeclarationInstruction(PhpClassDeclarationInstruction instruction) {
    return processInstruction(instruction);
  }

  public boolean processBreakContinueInstruction(PhpBreakContinueInstruction instruction) {
    return processInstruction(instruction);
  }
}
