// Stand-in for the host platform's CopyPastePreProcessor: only the members this code base calls.
package com.intellij.codeInsight.editorActions;

public interface CopyPastePreProcessor {
  String preprocessOnCopy(com.intellij.psi.PsiFile file, int[] startOffsets, int[] endOffsets, String text);

  String preprocessOnPaste(com.intellij.openapi.project.Project project, com.intellij.psi.PsiFile file,
                           com.intellij.openapi.editor.Editor editor, String text, com.intellij.openapi.editor.RawText rawText);
}
