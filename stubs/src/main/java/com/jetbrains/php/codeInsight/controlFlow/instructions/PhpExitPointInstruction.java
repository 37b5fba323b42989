// Stand-in for the PHP plug-in's PhpExitPointInstruction: only the members this code base calls.
package com.jetbrains.php.codeInsight.controlFlow.instructions;

public interface PhpExitPointInstruction extends PhpInstruction {
}
