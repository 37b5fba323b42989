// Stand-in for the PHP plug-in's PhpBreakContinueInstruction: only the members this code base calls.
package com.jetbrains.php.codeInsight.controlFlow.instructions;

import com.jetbrains.php.lang.psi.elements.Statement;

public interface PhpBreakContinueInstruction extends PhpInstruction {
  Statement getTargetStatement();
}
