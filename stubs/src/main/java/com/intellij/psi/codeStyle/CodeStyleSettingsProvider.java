// Stand-in for the host platform's CodeStyleSettingsProvider: only the members this code base calls.
package com.intellij.psi.codeStyle;

import com.intellij.application.options.CodeStyleAbstractPanel;

import org.jetbrains.annotations.NotNull;

public abstract class CodeStyleSettingsProvider {
  /** Creates the settings page the host shows in its code-style settings. */
  @NotNull
  public abstract CodeStyleAbstractPanel createSettingsPage(@NotNull CodeStyleSettings settings, @NotNull CodeStyleSettings modelSettings);
}
