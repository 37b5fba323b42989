// Stand-in for the host platform's ProcessHandler: only the members this code base calls.
package com.intellij.execution.process;

public abstract class ProcessHandler {
  private final java.util.List<ProcessListener> myListeners = new java.util.concurrent.CopyOnWriteArrayList<>();
  private final java.util.concurrent.CountDownLatch myTerminated = new java.util.concurrent.CountDownLatch(1);
  private volatile boolean myStarted;

  /** Tells the listeners that the process runs; output and the end are reported from then on. */
  public void startNotify() {
    myStarted = true;
    for (ProcessListener listener : myListeners) listener.startNotified(new ProcessEvent(this, null));
  }

  public boolean isStartNotified() {
    return myStarted;
  }

  public void notifyTextAvailable(@org.jetbrains.annotations.NotNull String text, @org.jetbrains.annotations.NotNull com.intellij.openapi.util.Key outputType) {
    for (ProcessListener listener : myListeners) listener.onTextAvailable(new ProcessEvent(this, text), outputType);
  }

  protected void notifyProcessTerminated(int exitCode) {
    for (ProcessListener listener : myListeners) listener.processTerminated(new ProcessEvent(this, null));
    myTerminated.countDown();
  }

  /** Waits at most the given time for the end to be reported; true when it was. */
  protected boolean waitForTerminationNotified(long timeoutInMilliseconds) {
    try {
      return myTerminated.await(timeoutInMilliseconds, java.util.concurrent.TimeUnit.MILLISECONDS);
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      return false;
    }
  }

  public abstract void destroyProcess();

  public abstract boolean isProcessTerminated();

  /** Waits at most the given time for the process to end; true when it has ended. */
  public abstract boolean waitFor(long timeoutInMilliseconds);

  public void addProcessListener(ProcessAdapter listener) {
    myListeners.add(listener);
  }

  public void removeProcessListener(ProcessAdapter listener) {
    myListeners.remove(listener);
  }
}
