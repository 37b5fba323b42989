// Stand-in for the host platform's CodeInsightUtilCore: only the members this code base calls.
package com.intellij.codeInsight;

public class CodeInsightUtilCore {
}
