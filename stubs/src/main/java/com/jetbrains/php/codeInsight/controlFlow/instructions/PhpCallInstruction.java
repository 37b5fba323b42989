// Stand-in for the PHP plug-in's PhpCallInstruction: only the members this code base calls.
package com.jetbrains.php.codeInsight.controlFlow.instructions;

import com.intellij.psi.PsiElement;

public interface PhpCallInstruction extends PhpInstruction {
  com.jetbrains.php.lang.psi.elements.FunctionReference getFunctionReference();
}
