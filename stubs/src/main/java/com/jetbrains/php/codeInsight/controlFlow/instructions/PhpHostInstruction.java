// Stand-in for the PHP plug-in's PhpHostInstruction: only the members this code base calls.
package com.jetbrains.php.codeInsight.controlFlow.instructions;

public interface PhpHostInstruction extends PhpInstruction {
}
