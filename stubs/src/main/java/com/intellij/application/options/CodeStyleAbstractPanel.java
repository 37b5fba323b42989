// Stand-in for the host platform's CodeStyleAbstractPanel: only the members this code base calls.
package com.intellij.application.options;

import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.codeStyle.CodeStyleSettings;

import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class CodeStyleAbstractPanel {
  private final CodeStyleSettings mySettings;

  protected CodeStyleAbstractPanel(CodeStyleSettings settings) {
    mySettings = settings;
  }

  protected abstract int getRightMargin();

  protected abstract EditorHighlighter createHighlighter(EditorColorsScheme scheme);

  protected abstract FileType getFileType();

  protected abstract String getPreviewText();

  public abstract void apply(CodeStyleSettings settings);

  public abstract boolean isModified(CodeStyleSettings settings);

  public abstract JComponent getPanel();

  protected abstract void resetImpl(CodeStyleSettings settings);

  /**
   * Empty here, so no preview editor is put in the panel, unlike the platform, which adds one.
   */
  protected void installPreviewPanel(JPanel previewPanel) {
  }

  protected void somethingChanged() {
  }
}
