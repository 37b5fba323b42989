// Stand-in for the host platform's ItemPresentation: only the members this code base calls.
package com.intellij.navigation;

public class ItemPresentation {
  private final String myPresentableText;

  public ItemPresentation(String presentableText) {
    myPresentableText = presentableText;
  }

  public String getPresentableText() {
    return myPresentableText;
  }
}
