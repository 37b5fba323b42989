// Stand-in for the host platform's DaemonCodeAnalyzer: only the members this code base calls.
package com.intellij.codeInsight.daemon;

public class DaemonCodeAnalyzer {
}
