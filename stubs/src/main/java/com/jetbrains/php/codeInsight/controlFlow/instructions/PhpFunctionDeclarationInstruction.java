// Stand-in for the PHP plug-in's PhpFunctionDeclarationInstruction: only the members this code base calls.
package com.jetbrains.php.codeInsight.controlFlow.instructions;

public class PhpFunctionDeclarationInstruction {
}
