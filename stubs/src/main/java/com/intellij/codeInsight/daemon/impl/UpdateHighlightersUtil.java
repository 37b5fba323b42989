// Stand-in for the host platform's UpdateHighlightersUtil: only the members this code base calls.
package com.intellij.codeInsight.daemon.impl;

public class UpdateHighlightersUtil {
  /** Shows the infos in the range of the document's editors: the stand-in host has no editors. */
  public static void setHighlightersToEditor(@org.jetbrains.annotations.NotNull com.intellij.openapi.project.Project project,
                                             @org.jetbrains.annotations.NotNull com.intellij.openapi.editor.Document document,
                                             int startOffset, int endOffset,
                                             @org.jetbrains.annotations.NotNull java.util.Collection<HighlightInfo> highlights,
                                             @org.jetbrains.annotations.Nullable com.intellij.openapi.editor.colors.EditorColorsScheme colorsScheme,
                                             int group) {
  }
}
