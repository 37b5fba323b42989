// Stand-in for the host platform's SuppressionUtil: only the members this code base calls.
package com.intellij.codeInspection;

public class SuppressionUtil {
  /** Whether a suppression comment turns the tool off for the file: no comments are read in this stand-in. */
  public static boolean inspectionResultSuppressed(@org.jetbrains.annotations.NotNull com.intellij.psi.PsiElement place,
                                                   @org.jetbrains.annotations.NotNull LocalInspectionTool tool) {
    return false;
  }
}
