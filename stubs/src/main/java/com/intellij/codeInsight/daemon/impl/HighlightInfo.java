// Stand-in for the host platform's HighlightInfo: only the members this code base calls.
package com.intellij.codeInsight.daemon.impl;

public class HighlightInfo {
}
