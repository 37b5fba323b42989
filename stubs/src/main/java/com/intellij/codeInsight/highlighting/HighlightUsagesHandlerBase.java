// Stand-in for the host platform's HighlightUsagesHandlerBase: only the members this code base calls.
package com.intellij.codeInsight.highlighting;

public class HighlightUsagesHandlerBase<T> {
}
