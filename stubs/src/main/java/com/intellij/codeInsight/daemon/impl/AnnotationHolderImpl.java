// Stand-in for the host platform's AnnotationHolderImpl: only the members this code base calls.
package com.intellij.codeInsight.daemon.impl;

public class AnnotationHolderImpl extends com.intellij.lang.annotation.AnnotationHolder {
  private final com.intellij.lang.annotation.AnnotationSession mySession;

  public AnnotationHolderImpl(@org.jetbrains.annotations.NotNull com.intellij.lang.annotation.AnnotationSession session) {
    mySession = session;
  }
}
