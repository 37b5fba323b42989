// Stand-in for the PHP plug-in's PhpCaseConditionInstructionImpl: only the members this code base calls.
package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

public class PhpCaseConditionInstructionImpl {
}
