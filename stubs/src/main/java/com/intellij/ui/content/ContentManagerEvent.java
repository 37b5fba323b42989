// Stand-in for the host platform's ContentManagerEvent: only the members this code base calls.
package com.intellij.ui.content;

public class ContentManagerEvent {
  public Content getContent() {
    return null;
  }

  public void consume() {
  }
}
