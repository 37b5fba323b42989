// Stand-in for the host platform's ProblemDescriptorUtil: only the members this code base calls.
package com.intellij.codeInspection;

public class ProblemDescriptorUtil {
}
