// Stand-in for the PHP plug-in's PhpControlFlowUtil: only the members this code base calls.
package com.jetbrains.php.codeInsight.controlFlow;

import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpInstruction;

public class PhpControlFlowUtil {
  public static void processPredecessorsIgnoreInitialBackEdges(PhpInstruction instruction, boolean includeFirst, PhpInstructionProcessor processor) {
  }

  /** Walks the instructions of the file's control flow. */
  public static void processFile(com.jetbrains.php.lang.psi.PhpFile file, PhpInstructionProcessor processor) {
  }

  public static class PhpRecursiveInstructionProcessor extends PhpInstructionProcessor {
  }

  public static void processFlow(PhpControlFlow flow, PhpInstructionProcessor processor) {
  }

  public static void processSuccessors(PhpInstruction instruction, boolean includeFirst, PhpInstructionProcessor processor) {
  }

  public static void processPredecessorsIgnoreBackEdges(PhpInstruction instruction, boolean includeFirst, PhpInstructionProcessor processor) {
  }

  /** The statement's instruction in the flow, or null. */
  public static com.jetbrains.php.codeInsight.controlFlow.instructions.PhpStatementInstruction getStatementInstruction(PhpControlFlow flow,
                                                                                                                      com.jetbrains.php.lang.psi.elements.Statement statement) {
    for (PhpInstruction instruction : flow.getInstructions()) {
      if (instruction instanceof com.jetbrains.php.codeInsight.controlFlow.instructions.PhpStatementInstruction &&
          ((com.jetbrains.php.codeInsight.controlFlow.instructions.PhpStatementInstruction)instruction).getStatement() == statement) {
        return (com.jetbrains.php.codeInsight.controlFlow.instructions.PhpStatementInstruction)instruction;
      }
    }
    return null;
  }

  public static <T extends PhpInstruction> T getAccessInstruction(com.jetbrains.php.lang.psi.elements.Variable variable, Class<T> instructionClass) {
    return null;
  }

  public static boolean isReferenced(com.jetbrains.php.codeInsight.PhpScopeHolder scopeHolder,
                                     com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessVariableInstruction instruction) {
    return false;
  }
}
