// Stand-in for the host platform's MessageType: only the members this code base calls.
package com.intellij.openapi.ui;

public class MessageType {
  public static final MessageType WARNING = new MessageType();
  public static final MessageType ERROR = new MessageType();
  public static final MessageType INFO = new MessageType();
}
