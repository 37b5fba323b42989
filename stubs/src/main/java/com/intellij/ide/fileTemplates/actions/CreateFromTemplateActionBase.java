// Stand-in for the host platform's CreateFromTemplateActionBase: only the members this code base calls.
package com.intellij.ide.fileTemplates.actions;

public class CreateFromTemplateActionBase {
  public static void startLiveTemplate(com.intellij.psi.PsiFile file) {
  }
}
