// Stand-in for the PHP plug-in's PhpExitPointInstructionImpl: only the members this code base calls.
package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpExitPointInstruction;

public class PhpExitPointInstructionImpl extends PhpLinearInstructionImpl implements PhpExitPointInstruction {

}
