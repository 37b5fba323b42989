// Stand-in for the host platform's AnalysisScope: only the members this code base calls.
package com.intellij.analysis;

public class AnalysisScope {
}
