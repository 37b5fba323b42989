// Stand-in for the PHP plug-in's access instructions: the anchor and access that all of them hold.
package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessInstruction;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;

import org.jetbrains.annotations.NotNull;

public abstract class PhpAccessInstructionImpl extends PhpLinearInstructionImpl implements PhpAccessInstruction {
  private final PhpPsiElement myAnchor;
  private final PhpAccessInstruction.Access myAccess;

  protected PhpAccessInstructionImpl(@NotNull PhpPsiElement anchor, @NotNull PhpAccessInstruction.Access access) {
    myAnchor = anchor;
    myAccess = access;
  }

  @Override
  public PhpAccessInstruction.Access getAccess() {
    return myAccess;
  }

  @Override
  public PhpPsiElement getAnchor() {
    return myAnchor;
  }
}
