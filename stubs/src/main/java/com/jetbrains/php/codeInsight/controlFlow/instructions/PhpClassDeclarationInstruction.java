// Stand-in for the PHP plug-in's PhpClassDeclarationInstruction: only the members this code base calls.
package com.jetbrains.php.codeInsight.controlFlow.instructions;

import com.jetbrains.php.lang.psi.elements.PhpClass;

public interface PhpClassDeclarationInstruction extends PhpInstruction {
  PhpClass getClassDeclaration();
}
