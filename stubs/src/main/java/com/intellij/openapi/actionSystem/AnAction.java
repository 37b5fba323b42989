// Stand-in for the host platform's AnAction: only the members this code base calls.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;

public abstract class AnAction {
  private final Presentation myTemplatePresentation = new Presentation();

  public AnAction() {
  }

  public AnAction(@Nullable String text) {
    myTemplatePresentation.setText(text);
  }

  public AnAction(@Nullable String text, @Nullable String description, @Nullable Icon icon) {
    myTemplatePresentation.setText(text);
    myTemplatePresentation.setDescription(description);
    myTemplatePresentation.setIcon(icon);
  }

  @NotNull
  public final Presentation getTemplatePresentation() {
    return myTemplatePresentation;
  }

  /** Whether the action is one of the IDE's registered actions rather than a local one. */
  public boolean isGlobal() {
    return com.intellij.openapi.actionSystem.ActionManager.getInstance().getId(this) != null;
  }

  public void update(@NotNull AnActionEvent e) {
  }

  public abstract void actionPerformed(@NotNull AnActionEvent e);

  /** Takes over the shortcuts of another action: the stand-in host has no keymaps. */
  public final void copyShortcutFrom(@org.jetbrains.annotations.Nullable AnAction sourceAction) {
  }
}
