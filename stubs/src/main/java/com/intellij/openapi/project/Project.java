// Stand-in for the host platform's Project: only the members this code base calls.
package com.intellij.openapi.project;

import com.intellij.openapi.components.ComponentManager;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Project extends ComponentManager {
  @NotNull
  String getName();

  @Nullable
  String getBasePath();

  default boolean isDefault() {
    return false;
  }

  /** Messages are not delivered in this stand-in. */
  @NotNull
  default com.intellij.util.messages.MessageBus getMessageBus() {
    return new com.intellij.util.messages.MessageBus();
  }

  default boolean isOpen() {
    return !isDisposed();
  }
}
