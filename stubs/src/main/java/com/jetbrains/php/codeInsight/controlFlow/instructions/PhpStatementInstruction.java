// Stand-in for the PHP plug-in's PhpStatementInstruction: only the members this code base calls.
package com.jetbrains.php.codeInsight.controlFlow.instructions;

import com.jetbrains.php.lang.psi.elements.Statement;

public interface PhpStatementInstruction extends PhpInstruction {
  Statement getStatement();
}
