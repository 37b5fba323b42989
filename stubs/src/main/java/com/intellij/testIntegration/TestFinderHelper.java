// Stand-in for the host platform's TestFinderHelper: only the members this code base calls.
package com.intellij.testIntegration;

public class TestFinderHelper {
  /** The element a test is about; no test finders are registered in the stand-in host. */
  public static com.intellij.psi.PsiElement findSourceElement(com.intellij.psi.PsiElement element) {
    return null;
  }
}
