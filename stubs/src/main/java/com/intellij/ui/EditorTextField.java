// Stand-in for the host platform's EditorTextField: only the members this code base calls.
package com.intellij.ui;

import org.jetbrains.annotations.NotNull;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.Document;
public class EditorTextField extends javax.swing.JPanel implements com.intellij.openapi.actionSystem.DataProvider {
  private final Project myProject;
  private final DocumentImpl myDocument;

  public EditorTextField(Project project, String text) {
    myProject = project;
    myDocument = new DocumentImpl(text == null ? "" : text);
  }

  public Project getProject() {
    return myProject;
  }

  public Document getDocument() {
    return myDocument;
  }

  public String getText() {
    return myDocument.getText();
  }

  public void setText(String text) {
    myDocument.setText(text == null ? "" : text);
  }

  /** Edits through this stand-in's setText are not announced to listeners. */
  public void addDocumentListener(com.intellij.openapi.editor.event.DocumentListener listener) {
  }

  public void setPlaceholder(String text) {
  }

  public void setPreferredWidth(int width) {
  }

  public void selectAll() {
  }

  /** No editor is built in this stand-in. */
  public Editor getEditor() {
    return null;
  }

  protected EditorEx createEditor() {
    return null;
  }

  protected boolean isOneLineMode() {
    return false;
  }

  public void ensureWillComputePreferredSize() {
  }

  @Override
  public Object getData(@NotNull String dataId) {
    return null;
  }
}
