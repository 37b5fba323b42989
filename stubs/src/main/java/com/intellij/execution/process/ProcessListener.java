// Stand-in for the host platform's ProcessListener: only the members this code base calls.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

import org.jetbrains.annotations.NotNull;

public interface ProcessListener {
  default void startNotified(@NotNull ProcessEvent event) {
  }

  default void onTextAvailable(@NotNull ProcessEvent event, @NotNull Key outputType) {
  }

  default void processTerminated(@NotNull ProcessEvent event) {
  }
}
