// Stand-in for the host platform's ConsoleViewImpl: only the members this code base calls.
package com.intellij.execution.impl;

import javax.swing.JComponent;
import java.awt.BorderLayout;
import org.jetbrains.annotations.NotNull;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.execution.ui.ConsoleViewContentType;
public class ConsoleViewImpl extends javax.swing.JPanel implements com.intellij.execution.ui.ConsoleView, com.intellij.openapi.actionSystem.DataProvider, com.intellij.ide.OccurenceNavigator {
  /** A text console; no editor is built in this stand-in and printed text is not kept. */
  public ConsoleViewImpl(Project project, boolean viewer) {
    super(new BorderLayout());
  }

  public void setHelpId(String helpId) {
  }

  @Override
  public void print(@NotNull String text, @NotNull ConsoleViewContentType contentType) {
  }

  public void flushDeferredText() {
  }

  public int getContentSize() {
    return 0;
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

  @Override
  public Object getData(@NotNull String dataId) {
    return null;
  }

  @Override
  public void dispose() {
  }
}
