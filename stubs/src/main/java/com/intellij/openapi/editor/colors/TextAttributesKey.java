// Stand-in for the host platform's TextAttributesKey: only the members this code base calls.
package com.intellij.openapi.editor.colors;

import com.intellij.openapi.editor.markup.TextAttributes;

import org.jetbrains.annotations.NotNull;

/**
 * Each create gives a new key, which the platform shares per name.
 */
public class TextAttributesKey {
  private final String myExternalName;

  private TextAttributesKey(@NotNull String externalName) {
    myExternalName = externalName;
  }

  @NotNull
  public String getExternalName() {
    return myExternalName;
  }

  @NotNull
  public static TextAttributesKey createTextAttributesKey(@NotNull String externalName) {
    return new TextAttributesKey(externalName);
  }

  @NotNull
  public TextAttributes getDefaultAttributes() {
    return new TextAttributes();
  }
}
