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
}
