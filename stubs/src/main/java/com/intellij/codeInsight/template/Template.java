// Stand-in for the host platform's Template: only the members this code base calls.
package com.intellij.codeInsight.template;

/** A live template: its text with the variables to fill in. */
public class Template {
  private String myText;

  public Template(@org.jetbrains.annotations.NotNull String text) {
    myText = text;
  }

  public void addTextSegment(@org.jetbrains.annotations.NotNull String text) {
    myText += text;
  }

  /** Adds a segment of the variable, shown as $name$ in the template text. */
  public void addVariableSegment(@org.jetbrains.annotations.NotNull String name) {
    myText += "$" + name + "$";
  }

  /** Defines the variable and adds its first segment. */
  public void addVariable(@org.jetbrains.annotations.NotNull String name, Expression defaultValue, boolean isAlwaysStopAt) {
    addVariableSegment(name);
  }

  @Override
  public String toString() {
    return myText;
  }
}
