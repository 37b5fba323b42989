// Stand-in for the host platform's OSProcessHandler: only the members this code base calls.
package com.intellij.execution.process;

import java.util.concurrent.TimeUnit;
public class OSProcessHandler extends ProcessHandler {
  private final Process myProcess;

  public OSProcessHandler(Process process) {
    myProcess = process;
  }

  public Process getProcess() {
    return myProcess;
  }

  @Override
  public void destroyProcess() {
    myProcess.destroy();
  }

  @Override
  public boolean isProcessTerminated() {
    return !myProcess.isAlive();
  }

  @Override
  public boolean waitFor(long timeoutInMilliseconds) {
    try {
      return myProcess.waitFor(timeoutInMilliseconds, TimeUnit.MILLISECONDS);
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      return false;
    }
  }
}
