// Stand-in for the PHP plug-in's PhpVariableDocDeclarationInstructionImpl: only the members this code base calls.
package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public class PhpVariableDocDeclarationInstructionImpl extends PhpLinearInstructionImpl {
  private final CharSequence myVariableName;
  private final PsiElement myDocVariable;

  public PhpVariableDocDeclarationInstructionImpl(@NotNull CharSequence variableName, @NotNull PsiElement docVariable) {
    myVariableName = variableName;
    myDocVariable = docVariable;
  }

  public CharSequence getVariableName() {
    return myVariableName;
  }

  @Override
  public PsiElement getAnchor() {
    return myDocVariable;
  }
}
