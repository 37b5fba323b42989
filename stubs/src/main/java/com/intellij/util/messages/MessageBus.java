// Stand-in for the host platform's MessageBus: messages are not delivered here.
package com.intellij.util.messages;

public class MessageBus {
  public MessageBusConnection connect() {
    return new MessageBusConnection();
  }

  public MessageBusConnection connect(@org.jetbrains.annotations.NotNull com.intellij.openapi.Disposable parentDisposable) {
    return new MessageBusConnection();
  }
}
