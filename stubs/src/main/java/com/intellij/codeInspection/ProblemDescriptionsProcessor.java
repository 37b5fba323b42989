// Stand-in for the host platform's ProblemDescriptionsProcessor: only the members this code base calls.
package com.intellij.codeInspection;

public interface ProblemDescriptionsProcessor {
}
