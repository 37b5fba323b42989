// Stand-in for the host platform's HighlightDisplayKey: only the members this code base calls.
package com.intellij.codeInsight.daemon;

public class HighlightDisplayKey {
}
