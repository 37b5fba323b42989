// Stand-in for the host platform's TemplateManager: only the members this code base calls.
package com.intellij.codeInsight.template;

public class TemplateManager {
  private static final TemplateManager INSTANCE = new TemplateManager();

  public static TemplateManager getInstance(com.intellij.openapi.project.Project project) {
    return INSTANCE;
  }

  /** The live template being filled in the editor; the stand-in runs none. */
  public Template getActiveTemplate(com.intellij.openapi.editor.Editor editor) {
    return null;
  }

  /** Starts filling the template in the editor: the stand-in host has no editors. */
  public void startTemplate(@org.jetbrains.annotations.NotNull com.intellij.openapi.editor.Editor editor, @org.jetbrains.annotations.NotNull Template template,
                            @org.jetbrains.annotations.Nullable TemplateEditingListener listener) {
  }
}
