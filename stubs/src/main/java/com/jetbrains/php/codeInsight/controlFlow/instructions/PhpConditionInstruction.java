// Stand-in for the PHP plug-in's PhpConditionInstruction: only the members this code base calls.
package com.jetbrains.php.codeInsight.controlFlow.instructions;

import com.intellij.psi.PsiElement;

public interface PhpConditionInstruction extends PhpInstruction {
  PsiElement getCondition();

  boolean getResult();
}
