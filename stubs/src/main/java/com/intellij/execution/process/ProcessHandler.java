// Stand-in for the host platform's ProcessHandler: only the members this code base calls.
package com.intellij.execution.process;

public abstract class ProcessHandler {
  public abstract void destroyProcess();

  public abstract boolean isProcessTerminated();

  /** Waits at most the given time for the process to end; true when it has ended. */
  public abstract boolean waitFor(long timeoutInMilliseconds);
}
