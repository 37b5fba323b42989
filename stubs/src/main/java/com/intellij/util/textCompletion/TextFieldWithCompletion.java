// Stand-in for the host platform's TextFieldWithCompletion: only the members this code base calls.
package com.intellij.util.textCompletion;

public class TextFieldWithCompletion extends com.intellij.ui.EditorTextField {
  public TextFieldWithCompletion(com.intellij.openapi.project.Project project, com.intellij.util.TextFieldCompletionProvider provider, String value,
                                 boolean oneLineMode, boolean autoPopup, boolean forceAutoPopup) {
    super(project, value);
  }
}
