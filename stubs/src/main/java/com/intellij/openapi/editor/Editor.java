// Stand-in for the host platform's Editor: only the members this code base calls.
package com.intellij.openapi.editor;

import com.intellij.openapi.util.UserDataHolder;

import org.jetbrains.annotations.NotNull;

/**
 * Selection and scrolling models default to null, which the platform's editor never returns.
 */
public interface Editor extends com.intellij.openapi.util.UserDataHolder {
  Document getDocument();

  CaretModel getCaretModel();

  com.intellij.openapi.editor.markup.MarkupModel getMarkupModel();

  default javax.swing.JComponent getContentComponent() {
    return null;
  }

  boolean isDisposed();

  default com.intellij.openapi.project.Project getProject() {
    return null;
  }

  default javax.swing.JComponent getComponent() {
    return getContentComponent();
  }

  default SelectionModel getSelectionModel() {
    return null;
  }

  default ScrollingModel getScrollingModel() {
    return null;
  }
}
