/*
 * Routes a tool process's output. Each standard-output chunk is counted and passed to the message
 * processor's parseLine, while standard error is buffered. On termination done is called, and any
 * buffered error text becomes an internal message when the exit code is non-zero.
 */
package com.jetbrains.php.tools.quality;

import com.intellij.execution.process.ProcessOutputTypes;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Key;

import org.jetbrains.annotations.NotNull;

public class QualityToolOutputProcessor {

  private static final Logger LOG = Logger.getInstance(QualityToolProcessHandler.class);

  final static int MAX_ERR_OUTPUT_LENGTH = 500;

  private final StringBuffer errOutput = new StringBuffer();
  private boolean errOutputTruncated = false;
  private final QualityToolMessageProcessor myMessageProcessor;
  private int myLineCount = 0;

  public QualityToolOutputProcessor(@NotNull QualityToolMessageProcessor messageProcessor) {
    myMessageProcessor = messageProcessor;
  }

  public void notifyTextAvailable(String s, Key key) {
    if (key == ProcessOutputTypes.STDOUT) {
      myLineCount++;
      myMessageProcessor.parseLine(s);
    }
    else if (key == ProcessOutputTypes.STDERR) {
      if (myMessageProcessor.processStdErrMessages()) {
        LOG.info("STDERR: " + s);
        processError(s);
      }
    }
  }

  private void processError(String s) {
    if (!errOutputTruncated) {
      // The length check comes before the append, so the buffer can exceed the limit: at 480 chars
      // a 100-char chunk is kept (580), and the next chunk only sets the truncated flag.
      if (errOutput.length() < MAX_ERR_OUTPUT_LENGTH) {
        errOutput.append(s);
      }
      else {
        errOutputTruncated = true;
      }
    }
  }

  public void notifyProcessTerminated(int exitCode) {
    LOG.debug("Process finished with exit code " + exitCode +
              ", stdout line count = " + myLineCount +
              ", messages = " + myMessageProcessor.getMessageCount());
    try {
      myMessageProcessor.done();
    } catch (QualityToolExecutionException e) {
      // A failure from done joins the error text, so it is reported only with a non-zero exit
      // code.
      processError(e.getMessage());
    }
    if (exitCode != 0 && errOutput.length() > 0) {
      myMessageProcessor.addInternalMessage(1, errOutput.toString());
    }
  }
}
