// Stand-in for the host platform's CommonProblemDescriptor: only the members this code base calls.
package com.intellij.codeInspection;

public interface CommonProblemDescriptor {
  @org.jetbrains.annotations.NotNull
  String getDescriptionTemplate();

  QuickFix[] getFixes();
}
