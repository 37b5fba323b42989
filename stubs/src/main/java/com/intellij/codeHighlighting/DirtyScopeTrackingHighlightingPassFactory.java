// Stand-in for the host platform's DirtyScopeTrackingHighlightingPassFactory: only the members this code base calls.
package com.intellij.codeHighlighting;

public interface DirtyScopeTrackingHighlightingPassFactory extends TextEditorHighlightingPassFactory {
  int getPassId();
}
