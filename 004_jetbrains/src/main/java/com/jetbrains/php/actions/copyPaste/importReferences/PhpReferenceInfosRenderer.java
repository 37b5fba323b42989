/*
 * Renders each reference in a list as a keyword icon followed by its presentable FQN and, if
 * present, the alias in parentheses, in the editor font. One component instance is reused for
 * every cell: each call clears the previous fragments, appends new text, and then applies the
 * selection colors.
 */
package com.jetbrains.php.actions.copyPaste.importReferences;

import com.intellij.openapi.editor.colors.EditorColorsManager;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.ui.SimpleColoredComponent;
import com.jetbrains.php.PhpIcons;
import com.jetbrains.php.lang.PhpLangUtil;

import java.awt.Component;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.jetbrains.annotations.NotNull;

class PhpReferenceInfosRenderer extends SimpleColoredComponent implements ListCellRenderer<PhpReferenceInfo> {
  private final Font FONT;

  PhpReferenceInfosRenderer() {
    EditorColorsScheme scheme = EditorColorsManager.getInstance().getGlobalScheme();
    // The font is read from the global scheme once, at construction, so later scheme changes do
    // not reach an existing renderer.
    FONT = new Font(scheme.getEditorFontName(), Font.PLAIN, scheme.getEditorFontSize());
    // Opaque so that the background set in handleSelection is actually painted.
    setOpaque(true);
  }

  @Override
  public Component getListCellRendererComponent(JList<? extends PhpReferenceInfo> list, PhpReferenceInfo value, int index,
                                                boolean isSelected, boolean cellHasFocus) {
    // Drops the previous cell's icon and text fragments, since this same component is reused for
    // each row.
    clear();
    setIcon(getIcon(value));
    append(PhpLangUtil.toPresentableFQN(value.getFqn()));
    if (value.getAliasName() != null) {
      append(" (" + value.getAliasName() + ")");
    }
    setFont(FONT);
    handleSelection(list, isSelected);
    return this;
  }

  /**
   * Protected so that subclasses can change how selected rows are colored.
   */
  protected void handleSelection(JList<? extends PhpReferenceInfo> list, boolean isSelected) {
    if (isSelected) {
      setBackground(list.getSelectionBackground());
      setForeground(list.getSelectionForeground());
    }
    else {
      setBackground(list.getBackground());
      setForeground(list.getForeground());
    }
  }

  @NotNull
  private static Icon getIcon(@NotNull PhpReferenceInfo value) {
    // CLASS and any keyword not listed get the class icon.
    switch (value.getKeyword()) {
      case CONSTANT:
        return PhpIcons.CONSTANT;
      case FUNCTION:
        return PhpIcons.FUNCTION;
      case CLASS:
      default:
        return PhpIcons.CLASS;
    }
  }
}
