// Stand-in for the host platform's Template: only the members this code base calls.
package com.intellij.codeInsight.template;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A live template: its text with the variables to fill in. */
public class Template {
  private record Variable(String name) {
  }

  private String myText;
  /** The text's segments in order: each a text or a variable. */
  private final List<Object> mySegments = new ArrayList<>();
  private final Map<String, Expression> myDefaults = new HashMap<>();

  public Template(@org.jetbrains.annotations.NotNull String text) {
    myText = text;
    mySegments.add(text);
  }

  public void addTextSegment(@org.jetbrains.annotations.NotNull String text) {
    myText += text;
    mySegments.add(text);
  }

  /** Adds a segment of the variable, shown as $name$ in the template text. */
  public void addVariableSegment(@org.jetbrains.annotations.NotNull String name) {
    myText += "$" + name + "$";
    mySegments.add(new Variable(name));
  }

  /** Defines the variable and adds its first segment. */
  public void addVariable(@org.jetbrains.annotations.NotNull String name, Expression defaultValue, boolean isAlwaysStopAt) {
    myDefaults.put(name, defaultValue);
    addVariableSegment(name);
  }

  /** The text as accepted: each variable at its default value, empty where it has none. */
  String getAcceptedText() {
    StringBuilder text = new StringBuilder();
    for (Object segment : mySegments) {
      Expression value = segment instanceof Variable ? myDefaults.get(((Variable)segment).name()) : null;
      Result result = value == null ? null : value.calculateResult(new ExpressionContext() {
      });
      text.append(segment instanceof String ? segment : result == null ? "" : result.toString());
    }
    return text.toString();
  }

  @Override
  public String toString() {
    return myText;
  }
}
