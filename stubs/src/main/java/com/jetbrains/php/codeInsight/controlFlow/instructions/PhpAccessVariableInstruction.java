// Stand-in for the PHP plug-in's PhpAccessVariableInstruction: only the members this code base calls.
package com.jetbrains.php.codeInsight.controlFlow.instructions;

public interface PhpAccessVariableInstruction extends PhpAccessInstruction {
  CharSequence getVariableName();
}
