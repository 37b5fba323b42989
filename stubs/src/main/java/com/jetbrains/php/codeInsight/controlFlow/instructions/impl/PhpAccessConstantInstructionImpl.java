// Stand-in for the PHP plug-in's PhpAccessConstantInstructionImpl: only the members this code base calls.
package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessInstruction;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;

import org.jetbrains.annotations.NotNull;

public class PhpAccessConstantInstructionImpl extends PhpAccessInstructionImpl {
  public PhpAccessConstantInstructionImpl(@NotNull PhpPsiElement anchor, @NotNull PhpAccessInstruction.Access access, @NotNull CharSequence constantName) {
    super(anchor, access);
  }
}
