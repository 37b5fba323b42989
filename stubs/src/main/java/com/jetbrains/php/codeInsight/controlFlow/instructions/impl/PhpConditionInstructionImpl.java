// Stand-in for the PHP plug-in's PhpConditionInstructionImpl: only the members this code base calls.
package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.intellij.psi.PsiElement;
import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpConditionInstruction;

import org.jetbrains.annotations.Nullable;

public class PhpConditionInstructionImpl extends PhpLinearInstructionImpl implements PhpConditionInstruction {
  private final PsiElement myCondition;
  private final boolean myResult;

  public PhpConditionInstructionImpl(@Nullable PsiElement condition, boolean result) {
    myCondition = condition;
    myResult = result;
  }

  @Override
  public PsiElement getCondition() {
    return myCondition;
  }

  @Override
  public boolean getResult() {
    return myResult;
  }

  /**
   * Anchor and condition are the same element, so a null condition gives a null anchor.
   */
  @Override
  public PsiElement getAnchor() {
    return myCondition;
  }

  @Override
  public boolean process(PhpInstructionProcessor processor) {
    return processor.processConditionInstruction(this);
  }
}
