// Stand-in for the host platform's TemplateManager: only the members this code base calls.
package com.intellij.codeInsight.template;

import java.util.Map;
import java.util.WeakHashMap;

public class TemplateManager {
  private static final TemplateManager INSTANCE = new TemplateManager();
  /** The template started in each editor; no one types here, so it stays active. */
  private final Map<com.intellij.openapi.editor.Editor, Template> myActiveTemplates = new WeakHashMap<>();

  public static TemplateManager getInstance(com.intellij.openapi.project.Project project) {
    return INSTANCE;
  }

  /** An empty template to fill with segments. */
  @org.jetbrains.annotations.NotNull
  public Template createTemplate(@org.jetbrains.annotations.NotNull String key, @org.jetbrains.annotations.NotNull String group) {
    return new Template("");
  }

  /** The live template being filled in the editor. */
  public synchronized Template getActiveTemplate(com.intellij.openapi.editor.Editor editor) {
    return myActiveTemplates.get(editor);
  }

  /** Starts filling the template in the editor. */
  public synchronized void startTemplate(@org.jetbrains.annotations.NotNull com.intellij.openapi.editor.Editor editor, @org.jetbrains.annotations.NotNull Template template,
                                         @org.jetbrains.annotations.Nullable TemplateEditingListener listener) {
    myActiveTemplates.put(editor, template);
  }
}
