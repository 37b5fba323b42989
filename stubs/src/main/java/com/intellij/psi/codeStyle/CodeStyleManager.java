// Stand-in for the host platform's CodeStyleManager: only the members this code base calls.
package com.intellij.psi.codeStyle;

public class CodeStyleManager {
  public static CodeStyleManager getInstance(com.intellij.openapi.project.Project project) {
    return new CodeStyleManager();
  }

  public void reformatNewlyAddedElement(com.intellij.lang.ASTNode parent, com.intellij.lang.ASTNode addedElement) {
  }
}
