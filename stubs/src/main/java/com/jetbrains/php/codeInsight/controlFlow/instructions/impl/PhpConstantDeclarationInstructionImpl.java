// Stand-in for the PHP plug-in's PhpConstantDeclarationInstructionImpl: only the members this code base calls.
package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.psi.elements.Constant;

import org.jetbrains.annotations.NotNull;

public class PhpConstantDeclarationInstructionImpl extends PhpLinearInstructionImpl {
  private final Constant myConstant;

  public PhpConstantDeclarationInstructionImpl(@NotNull Constant constant) {
    myConstant = constant;
  }

  @Override
  public PsiElement getAnchor() {
    return myConstant;
  }
}
