// Stand-in for the host platform's BaseIntentionAction: the text the intention shows, set by its subclasses.
package com.intellij.codeInsight.intention;

public abstract class BaseIntentionAction implements IntentionAction {
  private String myText = "";

  @Override
  public String getText() {
    return myText;
  }

  protected void setText(String text) {
    myText = text;
  }
}
