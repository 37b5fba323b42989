// Stand-in for the host platform's ConsoleViewContentType: only the members this code base calls.
package com.intellij.execution.ui;

import com.intellij.openapi.editor.markup.TextAttributes;
public class ConsoleViewContentType {
  /**
   * All three types carry empty attributes here, unlike the platform's colour-scheme styles.
   */
  public static final ConsoleViewContentType NORMAL_OUTPUT = new ConsoleViewContentType("NORMAL_OUTPUT", new TextAttributes());
  public static final ConsoleViewContentType ERROR_OUTPUT = new ConsoleViewContentType("ERROR_OUTPUT", new TextAttributes());
  public static final ConsoleViewContentType SYSTEM_OUTPUT = new ConsoleViewContentType("SYSTEM_OUTPUT", new TextAttributes());

  private final String myName;
  private final TextAttributes myAttributes;

  public ConsoleViewContentType(String name, TextAttributes attributes) {
    myName = name;
    myAttributes = attributes;
  }

  public TextAttributes getAttributes() {
    return myAttributes;
  }

  @Override
  public String toString() {
    return myName;
  }
}
