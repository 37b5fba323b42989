// Stand-in for the host platform's TemplateManager: only the members this code base calls.
package com.intellij.codeInsight.template;

import com.intellij.openapi.editor.Document;

import java.util.Map;
import java.util.WeakHashMap;

public class TemplateManager {
  private static final TemplateManager INSTANCE = new TemplateManager();
  /** The template started last in each editor. */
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

  /**
   * Starts the template in the editor, and the headless user accepts it: its text goes in at the caret with each variable at its
   * default value, the caret moves to its end, and the listener hears that it finished.
   */
  public void startTemplate(@org.jetbrains.annotations.NotNull com.intellij.openapi.editor.Editor editor, @org.jetbrains.annotations.NotNull Template template,
                            @org.jetbrains.annotations.Nullable TemplateEditingListener listener) {
    synchronized (this) {
      myActiveTemplates.put(editor, template);
    }
    Document document = editor.getDocument();
    if (document == null) return;
    String text = template.getAcceptedText();
    int offset = editor.getCaretModel().getOffset();
    document.insertString(offset, text);
    editor.getCaretModel().moveToOffset(offset + text.length());
    if (listener != null) listener.templateFinished(template, false);
  }
}
