// Stand-in for the PHP plug-in's PhpReturnInstruction: only the members this code base calls.
package com.jetbrains.php.codeInsight.controlFlow.instructions;

import com.intellij.psi.PsiElement;

public interface PhpReturnInstruction extends PhpInstruction {
  PsiElement getArgument();
}
