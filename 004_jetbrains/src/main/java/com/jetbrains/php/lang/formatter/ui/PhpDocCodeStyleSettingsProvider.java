/*
 * Creates a new PhpDocCodeStylePanel for each request, built on the first settings object the host
 * passes.
 */
package com.jetbrains.php.lang.formatter.ui;

import com.intellij.application.options.CodeStyleAbstractPanel;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CodeStyleSettingsProvider;

import org.jetbrains.annotations.NotNull;

/**
 * Gives the host the PHPDoc code-style page.
 */
public class PhpDocCodeStyleSettingsProvider extends CodeStyleSettingsProvider {
  @NotNull
  @Override
  public CodeStyleAbstractPanel createSettingsPage(@NotNull CodeStyleSettings settings, @NotNull CodeStyleSettings modelSettings) {
    return new PhpDocCodeStylePanel(settings);
  }
}
