// Stand-in for the host platform's EditorHyperlinkSupport: only the members this code base calls.
package com.intellij.execution.impl;

import java.util.function.Consumer;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.editor.markup.RangeHighlighter;
import com.intellij.openapi.editor.Editor;
import com.intellij.ide.OccurenceNavigator;
import com.intellij.execution.filters.HyperlinkInfo;
public class EditorHyperlinkSupport {
  private static final Key<HyperlinkInfo> HYPERLINK = Key.create("EDITOR_HYPERLINK_SUPPORT_KEY");

  public static void associateHyperlink(RangeHighlighter highlighter, HyperlinkInfo hyperlinkInfo) {
    highlighter.putUserData(HYPERLINK, hyperlinkInfo);
  }

  /** Editors keep no hyperlinks in this stand-in, so there is no next one. */
  public static OccurenceNavigator.OccurenceInfo getNextOccurrence(Editor editor, int delta, Consumer<? super RangeHighlighter> action) {
    return null;
  }
}
