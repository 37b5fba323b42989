// Stand-in for the host platform's MessageBusConnection: only the members this code base calls.
package com.intellij.util.messages;

public class MessageBusConnection {
  public <L> void subscribe(Topic<L> topic, L handler) {
  }
}
