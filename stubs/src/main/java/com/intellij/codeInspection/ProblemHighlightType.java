// Stand-in for the host platform's ProblemHighlightType: only the members this code base calls.
package com.intellij.codeInspection;

public class ProblemHighlightType {
}
