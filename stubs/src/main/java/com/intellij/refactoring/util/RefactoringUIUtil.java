// Stand-in for the host platform's RefactoringUIUtil: only the members this code base calls.
package com.intellij.refactoring.util;

public class RefactoringUIUtil {
  public static String getDescription(com.intellij.psi.PsiElement element, boolean includeParent) {
    return null;
  }
}
