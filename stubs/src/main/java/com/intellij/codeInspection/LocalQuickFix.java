// Stand-in for the host platform's LocalQuickFix: only the members this code base calls.
package com.intellij.codeInspection;

public interface LocalQuickFix extends QuickFix<ProblemDescriptor> {
}
