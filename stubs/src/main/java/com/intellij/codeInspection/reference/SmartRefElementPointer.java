// Stand-in for the host platform's SmartRefElementPointer: only the members this code base calls.
package com.intellij.codeInspection.reference;

public interface SmartRefElementPointer {
  boolean isPersistent();

  String getFQName();

  RefEntity getRefElement();

  boolean resolve(@org.jetbrains.annotations.NotNull RefManager manager);

  void freeReference();

  void writeExternal(@org.jetbrains.annotations.NotNull org.jdom.Element parentNode);
}
