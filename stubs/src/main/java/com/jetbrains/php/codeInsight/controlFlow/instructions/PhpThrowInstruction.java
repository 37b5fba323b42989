// Stand-in for the PHP plug-in's PhpThrowInstruction: only the members this code base calls.
package com.jetbrains.php.codeInsight.controlFlow.instructions;

import com.intellij.psi.PsiElement;

public interface PhpThrowInstruction extends PhpInstruction {
  PsiElement getArgument();
}
