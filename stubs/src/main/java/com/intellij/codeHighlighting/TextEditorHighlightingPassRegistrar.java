// Stand-in for the host platform's TextEditorHighlightingPassRegistrar: only the members this code base calls.
package com.intellij.codeHighlighting;

public class TextEditorHighlightingPassRegistrar {
}
