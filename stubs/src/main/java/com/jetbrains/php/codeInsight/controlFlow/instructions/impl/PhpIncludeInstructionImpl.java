// Stand-in for the PHP plug-in's PhpIncludeInstructionImpl: only the members this code base calls.
package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

public class PhpIncludeInstructionImpl extends PhpLinearInstructionImpl {

}
