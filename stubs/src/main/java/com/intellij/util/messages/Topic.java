// Stand-in for the host platform's Topic: names a kind of message and its listener class.
package com.intellij.util.messages;

public class Topic<L> {
  public Topic(String displayName, Class<L> listenerClass) {
  }

  public static <L> Topic<L> create(String displayName, Class<L> listenerClass) {
    return new Topic<>(displayName, listenerClass);
  }
}
