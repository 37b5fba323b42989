// Stand-in for the PHP plug-in's PhpTryInstructionImpl: only the members this code base calls.
package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.intellij.psi.PsiElement;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpHostInstruction;
import com.jetbrains.php.lang.psi.elements.Try;

import java.util.List;

public class PhpTryInstructionImpl extends PhpHostInstructionImpl {
  private final Try myTry;

  public PhpTryInstructionImpl(Try tryStatement) {
    myTry = tryStatement;
  }

  public void addCatchTargets(List<PhpHostInstruction> catchTargets) {
    for (PhpHostInstruction target : catchTargets) join((PhpInstructionImpl)target);
  }

  @Override
  public PsiElement getAnchor() {
    return myTry;
  }
}
