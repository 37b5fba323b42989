// Stand-in for the PHP plug-in's PhpBreakContinueInstruction: only the members this code base calls.
package com.jetbrains.php.codeInsight.controlFlow.instructions;

public class PhpBreakContinueInstruction {
}
