// Stand-in for the PHP plug-in's PhpGotoLabelDefinitionInstructionImpl: only the members this code base calls.
package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.intellij.psi.PsiElement;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpGotoLabelDefinitionInstruction;
import com.jetbrains.php.lang.psi.elements.PhpGotoLabel;

import org.jetbrains.annotations.NotNull;

public class PhpGotoLabelDefinitionInstructionImpl extends PhpLinearInstructionImpl implements PhpGotoLabelDefinitionInstruction {
  private final PhpGotoLabel myLabel;

  public PhpGotoLabelDefinitionInstructionImpl(@NotNull PhpGotoLabel label) {
    myLabel = label;
  }

  @Override
  public PhpGotoLabel getLabel() {
    return myLabel;
  }

  @Override
  public PsiElement getAnchor() {
    return myLabel;
  }
}
