// Stand-in for the PHP plug-in's PhpInterruptScriptInstruction: only the members this code base calls.
package com.jetbrains.php.codeInsight.controlFlow.instructions;

public interface PhpInterruptScriptInstruction extends PhpInstruction {
}
