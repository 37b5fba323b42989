// Stand-in for the host platform's TargetElementUtil: only the members this code base calls.
package com.intellij.codeInsight;

import com.intellij.psi.PsiElement;
import com.intellij.openapi.editor.Editor;
public class TargetElementUtil {
  private static final TargetElementUtil ourInstance = new TargetElementUtil();

  public static TargetElementUtil getInstance() {
    return ourInstance;
  }

  public int getAllAccepted() {
    return 0;
  }

  /** No PSI is built in this stand-in. */
  public static PsiElement findTargetElement(Editor editor, int flags) {
    return null;
  }

  /** The reference at the offset in the editor's file; the stand-in editor shows no file. */
  public static com.intellij.psi.PsiReference findReference(Editor editor, int offset) {
    return null;
  }
}
