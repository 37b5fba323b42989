// Stand-in for the host platform's HighlightDisplayLevel: only the members this code base calls.
package com.intellij.codeHighlighting;

public class HighlightDisplayLevel {
}
