// Stand-in for the host platform's AutoPopupController: only the members this code base calls.
package com.intellij.codeInsight;

public class AutoPopupController {
  private static final AutoPopupController INSTANCE = new AutoPopupController();

  public static AutoPopupController getInstance(com.intellij.openapi.project.Project project) {
    return INSTANCE;
  }

  /** Opens the completion popup in the editor; the stand-in shows no popups. */
  public void autoPopupMemberLookup(com.intellij.openapi.editor.Editor editor, @org.jetbrains.annotations.Nullable com.intellij.openapi.util.Condition<? super com.intellij.psi.PsiFile> condition) {
  }
}

