// Stand-in for the host platform's ProblemDescriptionsProcessor: only the members this code base calls.
package com.intellij.codeInspection;

public interface ProblemDescriptionsProcessor {
  default void addProblemElement(@org.jetbrains.annotations.Nullable com.intellij.codeInspection.reference.RefEntity refEntity,
                                 @org.jetbrains.annotations.NotNull CommonProblemDescriptor... commonProblemDescriptors) {
  }
}
