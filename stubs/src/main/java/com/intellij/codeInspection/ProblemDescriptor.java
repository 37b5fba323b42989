// Stand-in for the host platform's ProblemDescriptor: only the members this code base calls.
package com.intellij.codeInspection;

public class ProblemDescriptor {
}
