// Stand-in for the host platform's OSProcessHandler: only the members this code base calls.
package com.intellij.execution.process;

import java.util.concurrent.TimeUnit;
public class OSProcessHandler extends ProcessHandler {
  private final Process myProcess;

  public OSProcessHandler(Process process) {
    myProcess = process;
  }

  public OSProcessHandler(@org.jetbrains.annotations.NotNull com.intellij.execution.configurations.GeneralCommandLine commandLine)
    throws com.intellij.execution.ExecutionException {
    this(commandLine.createProcess());
  }

  /** Reads the process's output line by line and reports it, then its exit code once both streams end. */
  @Override
  public void startNotify() {
    super.startNotify();
    Thread stdout = read(myProcess.getInputStream(), ProcessOutputTypes.STDOUT);
    Thread stderr = read(myProcess.getErrorStream(), ProcessOutputTypes.STDERR);
    Thread waiter = new Thread(() -> {
      try {
        int exitCode = myProcess.waitFor();
        stdout.join();
        stderr.join();
        notifyProcessTerminated(exitCode);
      }
      catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }, "process waiter");
    waiter.setDaemon(true);
    waiter.start();
  }

  private Thread read(java.io.InputStream stream, com.intellij.openapi.util.Key outputType) {
    Thread thread = new Thread(() -> {
      // Output is always read as UTF-8 here, with \n after each line; the platform's handler uses
      // the command line's charset.
      try (java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.InputStreamReader(stream, java.nio.charset.StandardCharsets.UTF_8))) {
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
          notifyTextAvailable(line + "\n", outputType);
        }
      }
      catch (java.io.IOException ignored) {
        // the stream closed with the process
      }
    }, "process output reader");
    thread.setDaemon(true);
    thread.start();
    return thread;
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
    // This is true once the process exits, even before listeners are told; the platform's handler
    // waits for that notice.
    return !myProcess.isAlive();
  }

  @Override
  public boolean waitFor(long timeoutInMilliseconds) {
    if (isStartNotified()) return waitForTerminationNotified(timeoutInMilliseconds);
    try {
      return myProcess.waitFor(timeoutInMilliseconds, TimeUnit.MILLISECONDS);
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      return false;
    }
  }
}
