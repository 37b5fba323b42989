// Stand-in for the host platform's RenamePsiElementProcessor: only the members this code base calls.
package com.intellij.refactoring.rename;

public class RenamePsiElementProcessor {
  private static final RenamePsiElementProcessor DEFAULT = new RenamePsiElementProcessor();

  public static RenamePsiElementProcessor forElement(com.intellij.psi.PsiElement element) {
    return DEFAULT;
  }

  public void renameElement(com.intellij.psi.PsiElement element, String newName, com.intellij.usageView.UsageInfo[] usages, Object listener) {
  }
}
