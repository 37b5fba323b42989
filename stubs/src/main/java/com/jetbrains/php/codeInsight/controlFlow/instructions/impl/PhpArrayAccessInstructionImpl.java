// Stand-in for the PHP plug-in's PhpArrayAccessInstructionImpl: only the members this code base calls.
package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessInstruction;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;

import org.jetbrains.annotations.NotNull;

public class PhpArrayAccessInstructionImpl extends PhpLinearInstructionImpl implements PhpAccessInstruction {
  public PhpArrayAccessInstructionImpl(@NotNull CharSequence variableName, @NotNull CharSequence key, @NotNull PhpPsiElement anchor, @NotNull PhpAccessInstruction.Access access) {
    myAnchor = anchor;
    myAccess = access;
  }

  private final PhpPsiElement myAnchor;
  private final PhpAccessInstruction.Access myAccess;

  @Override
  public PhpAccessInstruction.Access getAccess() {
    return myAccess;
  }

  @Override
  public PhpPsiElement getAnchor() {
    return myAnchor;
  }
}
