// Stand-in for the host platform's FileStatusMap: only the members this code base calls.
package com.intellij.codeInsight.daemon.impl;

public class FileStatusMap {
  /** The range a pass must highlight again: nothing is ever dirty in the stand-in host. */
  @org.jetbrains.annotations.Nullable
  public com.intellij.openapi.util.TextRange getFileDirtyScope(@org.jetbrains.annotations.NotNull com.intellij.openapi.editor.Document document, int passId) {
    return null;
  }
}
