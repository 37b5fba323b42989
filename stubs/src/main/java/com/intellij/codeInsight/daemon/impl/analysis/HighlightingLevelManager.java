// Stand-in for the host platform's HighlightingLevelManager: only the members this code base calls.
package com.intellij.codeInsight.daemon.impl.analysis;

public class HighlightingLevelManager {
}
