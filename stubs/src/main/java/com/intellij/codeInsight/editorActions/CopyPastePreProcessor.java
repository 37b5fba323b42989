// Stand-in for the host platform's CopyPastePreProcessor: only the members this code base calls.
package com.intellij.codeInsight.editorActions;

public interface CopyPastePreProcessor {
}
