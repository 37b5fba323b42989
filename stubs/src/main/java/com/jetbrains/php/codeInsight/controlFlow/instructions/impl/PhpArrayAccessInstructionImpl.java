// Stand-in for the PHP plug-in's PhpArrayAccessInstructionImpl: only the members this code base calls.
package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessInstruction;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;

import org.jetbrains.annotations.NotNull;

public class PhpArrayAccessInstructionImpl extends PhpAccessInstructionImpl {
  public PhpArrayAccessInstructionImpl(@NotNull CharSequence variableName, @NotNull CharSequence key, @NotNull PhpPsiElement anchor, @NotNull PhpAccessInstruction.Access access) {
    super(anchor, access);
  }
}
