// Stand-in for the host platform's TextResult: only the members this code base calls.
package com.intellij.codeInsight.template;

public class TextResult implements Result {
  private final String myText;

  public TextResult(@org.jetbrains.annotations.NotNull String text) {
    myText = text;
  }

  @Override
  public String toString() {
    return myText;
  }
}
