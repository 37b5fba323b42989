// Stand-in for the host platform's PredefinedCodeStyle: only the members this code base calls.
package com.intellij.psi.codeStyle;

import com.intellij.lang.Language;
import com.intellij.openapi.extensions.ExtensionPointName;

import org.jetbrains.annotations.NotNull;

public abstract class PredefinedCodeStyle {
  public static final ExtensionPointName<PredefinedCodeStyle> EP_NAME = ExtensionPointName.create("com.intellij.predefinedCodeStyle");

  protected PredefinedCodeStyle(@NotNull String name, @NotNull Language language) {
  }

  /** Writes this style's values into the given settings. */
  public abstract void apply(CodeStyleSettings settings);
}
