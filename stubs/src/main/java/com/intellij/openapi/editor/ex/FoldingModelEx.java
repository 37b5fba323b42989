// Stand-in for the host platform's FoldingModelEx: only the members this code base calls.
package com.intellij.openapi.editor.ex;

public class FoldingModelEx {
}
