// Stand-in for the PHP plug-in's PhpInstructionWithArgument: only the members this code base calls.
package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public class PhpInstructionWithArgument extends PhpLinearInstructionImpl {
  private final PsiElement myArgument;

  public PhpInstructionWithArgument(@Nullable PsiElement argument) {
    myArgument = argument;
  }

  public PsiElement getArgument() {
    return myArgument;
  }
}
