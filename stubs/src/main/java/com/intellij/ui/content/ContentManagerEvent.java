// Stand-in for the host platform's ContentManagerEvent: only the members this code base calls.
package com.intellij.ui.content;

public class ContentManagerEvent {
  private final Content myContent;
  private boolean myConsumed;

  public ContentManagerEvent(Content content) {
    myContent = content;
  }

  public Content getContent() {
    return myContent;
  }

  public void consume() {
    myConsumed = true;
  }

  public boolean isConsumed() {
    return myConsumed;
  }
}
