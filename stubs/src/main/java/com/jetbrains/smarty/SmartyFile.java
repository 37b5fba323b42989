// Stand-in for the PHP plug-in's SmartyFile: only the members this code base calls.
package com.jetbrains.smarty;

import com.intellij.psi.PsiFile;

public interface SmartyFile extends PsiFile {

  default void visitAllConfigVariables(com.intellij.util.Processor<com.jetbrains.smarty.lang.psi.SmartyConfigVariable> processor) {
  }
}
