// Stand-in for the PHP plug-in's PhpStatementInstructionImpl: only the members this code base calls.
package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.intellij.psi.PsiElement;
import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpStatementInstruction;
import com.jetbrains.php.lang.psi.elements.Statement;

import org.jetbrains.annotations.NotNull;

public class PhpStatementInstructionImpl extends PhpLinearInstructionImpl implements PhpStatementInstruction {
  private final Statement myStatement;

  public PhpStatementInstructionImpl(@NotNull Statement statement) {
    myStatement = statement;
  }

  @Override
  public Statement getStatement() {
    return myStatement;
  }

  @Override
  public PsiElement getAnchor() {
    return myStatement;
  }

  @Override
  public boolean process(PhpInstructionProcessor processor) {
    return processor.processStatementInstruction(this);
  }
}
