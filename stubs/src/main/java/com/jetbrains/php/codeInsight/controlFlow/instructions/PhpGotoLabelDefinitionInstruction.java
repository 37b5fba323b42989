// Stand-in for the PHP plug-in's PhpGotoLabelDefinitionInstruction: only the members this code base calls.
package com.jetbrains.php.codeInsight.controlFlow.instructions;

import com.jetbrains.php.lang.psi.elements.PhpGotoLabel;

public interface PhpGotoLabelDefinitionInstruction extends PhpInstruction {
  PhpGotoLabel getLabel();
}
