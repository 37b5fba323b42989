// Stand-in for the host platform's ConsoleViewImpl: only the members this code base calls; what is printed goes at once
// into the document of the console's editor, which the console shows.
package com.intellij.execution.impl;

import javax.swing.JComponent;
import java.awt.BorderLayout;
import org.jetbrains.annotations.NotNull;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.execution.ui.ConsoleViewContentType;
public class ConsoleViewImpl extends javax.swing.JPanel implements com.intellij.execution.ui.ConsoleView, com.intellij.openapi.actionSystem.DataProvider, com.intellij.ide.OccurenceNavigator {
  private final com.intellij.openapi.editor.impl.DocumentImpl myDocument = new com.intellij.openapi.editor.impl.DocumentImpl("");
  private final com.intellij.openapi.editor.Editor myEditor;

  public ConsoleViewImpl(Project project, boolean viewer) {
    super(new BorderLayout());
    myEditor = new com.intellij.openapi.editor.impl.EditorImpl(myDocument, true, project);
    add(myEditor.getComponent(), BorderLayout.CENTER);
  }

  public void setHelpId(String helpId) {
  }

  @Override
  public void print(@NotNull String text, @NotNull ConsoleViewContentType contentType) {
    myDocument.setText(myDocument.getText() + text);
    revalidate();
    repaint();
  }

  /** Nothing is deferred: printed text is in the document already. */
  public void flushDeferredText() {
  }

  public int getContentSize() {
    return myDocument.getTextLength();
  }

  public void scrollTo(int offset) {
  }

  @Override
  public JComponent getComponent() {
    return this;
  }

  @Override
  public boolean isRunning() {
    return false;
  }

  @NotNull
  public AnAction[] createConsoleActions() {
    return new AnAction[0];
  }

  protected OccurenceInfo calcNextOccurrence(int delta) {
    return null;
  }

  /** The console's editor. */
  @Override
  public Object getData(@NotNull String dataId) {
    return com.intellij.openapi.actionSystem.CommonDataKeys.EDITOR.is(dataId) ? myEditor : null;
  }

  @Override
  public void dispose() {
  }
}
