// Stand-in for the host platform's EditorHyperlinkSupport: only the members this code base calls.
package com.intellij.execution.impl;

public class EditorHyperlinkSupport {
}
