// Stand-in for the PHP plug-in's PhpAccessFieldInObjectContextInstructionImpl: only the members this code base calls.
package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessInstruction;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;

import org.jetbrains.annotations.NotNull;

public class PhpAccessFieldInObjectContextInstructionImpl extends PhpAccessInstructionImpl {
  public PhpAccessFieldInObjectContextInstructionImpl(@NotNull CharSequence fieldName, @NotNull PhpPsiElement anchor, @NotNull PhpAccessInstruction.Access access) {
    super(anchor, access);
  }
}
