// Stand-in for the host platform's HighlightUsagesHandlerFactoryBase: only the members this code base calls.
package com.intellij.codeInsight.highlighting;

public class HighlightUsagesHandlerFactoryBase {
}
