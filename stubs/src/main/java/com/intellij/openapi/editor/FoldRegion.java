// Stand-in for the host platform's FoldRegion: only the members this code base calls.
package com.intellij.openapi.editor;

public class FoldRegion {
}
