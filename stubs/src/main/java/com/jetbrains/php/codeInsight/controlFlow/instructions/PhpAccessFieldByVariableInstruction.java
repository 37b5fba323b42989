// Stand-in for the PHP plug-in's PhpAccessFieldByVariableInstruction: only the members this code base calls.
package com.jetbrains.php.codeInsight.controlFlow.instructions;

public interface PhpAccessFieldByVariableInstruction extends PhpAccessInstruction {
  CharSequence getVariableName();

  CharSequence getFieldName();
}
