// Stand-in for the host platform's CodeStyleManager: only the members this code base calls.
package com.intellij.psi.codeStyle;

/**
 * Formatting calls here change no text, and getLineIndent gives null.
 */
public class CodeStyleManager {
  public static CodeStyleManager getInstance(com.intellij.openapi.project.Project project) {
    return new CodeStyleManager();
  }

  public void reformatNewlyAddedElement(com.intellij.lang.ASTNode parent, com.intellij.lang.ASTNode addedElement) {
  }

  public String getLineIndent(com.intellij.psi.PsiFile file, int offset) {
    return null;
  }

  public com.intellij.psi.PsiElement reformat(com.intellij.psi.PsiElement element) {
    return element;
  }

  public void reformatText(com.intellij.psi.PsiFile file, java.util.Collection<com.intellij.openapi.util.TextRange> ranges) {
  }
}
