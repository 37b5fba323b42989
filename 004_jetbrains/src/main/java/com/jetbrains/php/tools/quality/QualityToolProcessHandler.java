package com.jetbrains.php.tools.quality;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.OSProcessHandler;
import com.intellij.openapi.util.Key;

import org.jetbrains.annotations.NotNull;

/**
 * Runs a quality tool on this machine and hands its output to the message processor as it comes; the processor is
 * done before the end of the run is reported.
 */
public class QualityToolProcessHandler extends OSProcessHandler {
  private final QualityToolOutputProcessor myOutputProcessor;

  public QualityToolProcessHandler(@NotNull GeneralCommandLine commandLine, @NotNull QualityToolMessageProcessor messageProcessor)
    throws ExecutionException {
    super(commandLine);
    myOutputProcessor = new QualityToolOutputProcessor(messageProcessor);
  }

  @Override
  public void notifyTextAvailable(@NotNull String text, @NotNull Key outputType) {
    myOutputProcessor.notifyTextAvailable(text, outputType);
    super.notifyTextAvailable(text, outputType);
  }

  @Override
  protected void notifyProcessTerminated(int exitCode) {
    myOutputProcessor.notifyProcessTerminated(exitCode);
    super.notifyProcessTerminated(exitCode);
  }
}
