// Stand-in for the PHP plug-in's PhpFunctionDeclarationInstruction: only the members this code base calls.
package com.jetbrains.php.codeInsight.controlFlow.instructions;

import com.jetbrains.php.lang.psi.elements.Function;

public interface PhpFunctionDeclarationInstruction extends PhpInstruction {
  Function getFunctionDeclaration();
}
