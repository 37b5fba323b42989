// Stand-in for the host platform's CapturingProcessHandler: runs a command line and collects what it prints.
package com.intellij.execution.process;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.openapi.util.Key;

import org.jetbrains.annotations.NotNull;

public class CapturingProcessHandler extends OSProcessHandler {
  private final ProcessOutput myOutput = new ProcessOutput();

  public CapturingProcessHandler(@NotNull GeneralCommandLine commandLine) throws ExecutionException {
    super(commandLine);
  }

  @Override
  public void notifyTextAvailable(@NotNull String text, @NotNull Key outputType) {
    if (outputType == ProcessOutputTypes.STDOUT) myOutput.appendStdout(text);
    else if (outputType == ProcessOutputTypes.STDERR) myOutput.appendStderr(text);
    super.notifyTextAvailable(text, outputType);
  }

  /** Runs the process to its end, or kills it after the timeout, and returns its output. */
  @NotNull
  public ProcessOutput runProcess(int timeoutInMilliseconds) {
    startNotify();
    if (!waitFor(timeoutInMilliseconds)) destroyProcess();
    return myOutput;
  }
}
