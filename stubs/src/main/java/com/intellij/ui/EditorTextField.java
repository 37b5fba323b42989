// Stand-in for the host platform's EditorTextField: only the members this code base calls; it builds its editor over its
// document when the code asks for it, its size or shows the field, and shows the editor's component.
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
  private EditorEx myEditor;

  public EditorTextField(Project project, String text) {
    super(new java.awt.BorderLayout());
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
    if (myEditor != null) myEditor.getSelectionModel().setSelection(0, myDocument.getTextLength());
  }

  /** The field's editor, built on the first call. */
  public Editor getEditor() {
    if (myEditor == null) {
      myEditor = createEditor();
      add(myEditor.getComponent(), java.awt.BorderLayout.CENTER);
    }
    return myEditor;
  }

  @Override
  public void addNotify() {
    super.addNotify();
    getEditor();
  }

  protected EditorEx createEditor() {
    return new com.intellij.openapi.editor.impl.EditorImpl(myDocument, false, myProject);
  }

  protected boolean isOneLineMode() {
    return false;
  }

  public void ensureWillComputePreferredSize() {
  }

  /** The editor's size: the editor is built for it. */
  @Override
  public java.awt.Dimension getPreferredSize() {
    if (!isPreferredSizeSet()) getEditor();
    return super.getPreferredSize();
  }

  @Override
  public Object getData(@NotNull String dataId) {
    return null;
  }
}
