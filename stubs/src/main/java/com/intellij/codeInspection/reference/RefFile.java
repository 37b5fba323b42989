// Stand-in for the host platform's RefFile: only the members this code base calls.
package com.intellij.codeInspection.reference;

public interface RefFile extends RefElement {
  @Override
  com.intellij.psi.PsiFile getPsiElement();
}
