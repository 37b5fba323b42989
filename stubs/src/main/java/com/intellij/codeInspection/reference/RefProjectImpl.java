// Stand-in for the host platform's RefProjectImpl: only the members this code base calls.
package com.intellij.codeInspection.reference;

public class RefProjectImpl extends RefEntityImpl {
  public RefProjectImpl(@org.jetbrains.annotations.NotNull RefManager manager) {
    super(manager.getProject().getName(), manager);
  }
}
