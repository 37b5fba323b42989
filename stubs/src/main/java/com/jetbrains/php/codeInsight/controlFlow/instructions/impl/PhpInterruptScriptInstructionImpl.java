// Stand-in for the PHP plug-in's PhpInterruptScriptInstructionImpl: only the members this code base calls.
package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpInterruptScriptInstruction;

public class PhpInterruptScriptInstructionImpl extends PhpLinearInstructionImpl implements PhpInterruptScriptInstruction {

}
