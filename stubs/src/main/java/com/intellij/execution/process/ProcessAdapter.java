// Stand-in for the host platform's ProcessAdapter: only the members this code base calls.
package com.intellij.execution.process;

public abstract class ProcessAdapter implements ProcessListener {
  @Override
  public void processTerminated(@org.jetbrains.annotations.NotNull ProcessEvent event) {
  }
}
