// Stand-in for the host platform's TextEditorHighlightingPass: only the members this code base calls.
package com.intellij.codeHighlighting;

public class TextEditorHighlightingPass {
}
