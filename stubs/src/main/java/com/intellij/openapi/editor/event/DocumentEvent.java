// Stand-in for the host platform's DocumentEvent: only the members this code base calls.
package com.intellij.openapi.editor.event;

public abstract class DocumentEvent extends java.util.EventObject {
  protected DocumentEvent(@org.jetbrains.annotations.NotNull com.intellij.openapi.editor.Document document) {
    super(document);
  }

  @org.jetbrains.annotations.NotNull
  public com.intellij.openapi.editor.Document getDocument() {
    return (com.intellij.openapi.editor.Document)getSource();
  }

  public abstract int getOffset();

  @org.jetbrains.annotations.NotNull
  public abstract CharSequence getNewFragment();
}

