// Stand-in for the PHP plug-in's PhpControlFlow: only the members this code base calls.
package com.jetbrains.php.codeInsight.controlFlow;

import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpInstruction;

public interface PhpControlFlow {
  PhpInstruction[] getInstructions();

  com.jetbrains.php.codeInsight.controlFlow.instructions.PhpExitPointInstruction getExitPoint();

}
