/*
 * Launches external PHP quality tools and collects their output, either as a plain local
 * executable or through a configured PHP interpreter. getToolOutput runs a tool synchronously
 * through PhpExecutionUtil after validating the interpreter data. runToolProcess hands
 * createProcessHandler to a shared pool, waits at most the timeout, and kills the process if it is
 * still running or late. createProcessHandler returns a remote handler when the chosen interpreter
 * is remote; otherwise it wraps a direct command line in QualityToolProcessHandler, which feeds
 * the message processor. Each launch path logs its command line at debug level through
 * logProcessStart.
 */
package com.jetbrains.php.tools.quality;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ArrayUtilRt;
import com.intellij.util.ConcurrencyUtil;
import com.jetbrains.php.config.commandLine.PhpCommandLinePathProcessor;
import com.jetbrains.php.config.commandLine.PhpCommandSettings;
import com.jetbrains.php.config.commandLine.PhpCommandSettingsBuilder;
import com.jetbrains.php.config.interpreters.PhpInterpreter;
import com.jetbrains.php.config.interpreters.PhpInterpretersManagerImpl;
import com.jetbrains.php.config.interpreters.PhpSdkAdditionalData;
import com.jetbrains.php.config.interpreters.PhpSdkFileTransfer;
import com.jetbrains.php.run.PhpExecutionUtil;
import com.jetbrains.php.run.remote.PhpRemoteInterpreterManager;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QualityToolProcessCreator {
  private static final Logger LOG = Logger.getInstance(QualityToolProcessCreator.class);

  /**
   * This pool is shared by every runToolProcess call. At most five tool launches run at once, and
   * further submissions wait in the queue.
   */
  private static final ExecutorService myToolExecutorService =
    Executors.newFixedThreadPool(5, ConcurrencyUtil.newNamedThreadFactory("PHP tool executor"));

  @NotNull
  public static ProcessOutput getToolOutput(@NotNull final Project project,
                                            @Nullable final String interpreterId,
                                            @NotNull final String path,
                                            final int timeout,
                                            @NotNull final String title,
                                            @Nullable final JComponent parent,
                                            @NotNull final String... params)
    throws ExecutionException {
    // data is null when the id is empty or the lookup returns null. In that case the validation
    // below is skipped.
    final PhpSdkAdditionalData data = StringUtil.isNotEmpty(interpreterId) ?
                                      PhpInterpretersManagerImpl.getInstance(project).findInterpreterDataById(interpreterId) : null;
    final String validationResult = data != null ? data.validate(project, null) : null;
    // A non-empty validation message stops the run before anything starts and becomes the
    // exception text.
    if (StringUtil.isNotEmpty(validationResult)) {
      throw new ExecutionException(validationResult);
    }
    PhpCommandSettings commandSettings = PhpCommandSettingsBuilder.create(path, PhpCommandLinePathProcessor.IDENTICAL, data);
    Arrays.stream(params).forEach(commandSettings::addArgument);
    // This path sets no working directory, so an empty string is logged in its place.
    logProcessStart(path, "", params);
    return PhpExecutionUtil.getProcessOutput(project, data, commandSettings.createGeneralCommandLine(), title, parent, timeout);
  }

  public static void runToolProcess(@Nullable final Project project, @Nullable String interpreterId,
                                    @NotNull String toolPath, int timeout, @Nullable QualityToolBlackList blackList,
                                    @NotNull QualityToolMessageProcessor messageProcessor, @Nullable String workingDirectory,
                                    @Nullable VirtualFile originalFile, @Nullable PhpSdkFileTransfer fileTransfer,
                                    final String... params) throws ExecutionException {
    // Files on the blacklist are skipped silently: no process is started and no message is
    // produced.
    if (blackList != null && originalFile != null && blackList.containsFile(originalFile)) return;
    // timedOut and started are shared between the caller and the pool thread. They let the caller
    // kill a process that the worker published, and let the worker kill its own process if the
    // caller has already given up.
    final AtomicBoolean timedOut = new AtomicBoolean();
    final AtomicReference<ProcessHandler> started = new AtomicReference<>();
    Future<ProcessHandler> future = null;
    try {
      final String finalToolPath = toolPath;
      future = myToolExecutorService.submit(() -> {
        final ProcessHandler processHandler =
          createProcessHandler(project, finalToolPath, interpreterId, messageProcessor, workingDirectory, fileTransfer, params);
        processHandler.startNotify();
        started.set(processHandler);
        // The caller may have timed out while the handler was being created, before started was
        // set. In that case the caller could not see the handler, so the worker destroys the
        // process itself.
        if (timedOut.get()) {
          processHandler.destroyProcess();
          return processHandler;
        }
        // The worker waits two thirds of the timeout, using long arithmetic. For example, 30000 ms
        // gives 20000 ms. The worker therefore normally returns before future.get expires, and the
        // caller can then detect a process that is still running.
        processHandler.waitFor(2L * timeout / 3L);
        return processHandler;
      });
      // A TimeoutException here means that creating, starting and waiting on the process together
      // took longer than the whole timeout.
      final ProcessHandler handler = future.get(timeout, TimeUnit.MILLISECONDS);
      // If the process is still running after the worker's wait, it is destroyed and reported as a
      // hang through the message processor instead of as an exception.
      if (!handler.isProcessTerminated()) {
        handler.destroyProcess();
        // The message goes on line 1, as the output processor puts the error text of a failed run.
        messageProcessor.addInternalMessage(1, getHangupMessage(toolPath, timeout, params));
      }
    }
    catch (TimeoutException e) {
      // The flag is set before cancelling, so a worker that has not yet published its handler will
      // destroy the process on its own.
      timedOut.set(true);
      // cancel(true) interrupts the worker thread, which may be blocked in waitFor.
      future.cancel(true);
      final ProcessHandler startedHandler = started.get();
      if (startedHandler != null) {
        startedHandler.destroyProcess();
      }
      // When the timeout exception carries no message, a message naming the tool path and the
      // timeout in milliseconds is used instead.
      throw new ExecutionException(StringUtil.isEmpty(e.getMessage())
                                   ? "No response from " + toolPath + " after " + timeout + " ms"
                                   : e.getMessage());
    }
    catch (InterruptedException | java.util.concurrent.ExecutionException e) {
      // Interruption, and failures thrown inside the worker (including an ExecutionException from
      // createProcessHandler), are rethrown as the IntelliJ ExecutionException.
      throw new ExecutionException(e);
    }
  }

  /**
   * Takes the project, interpreter id, tool path, timeout and original file from the annotator
   * info, and turns the list into an array for the main overload.
   */
  public static void runToolProcess(@NotNull QualityToolAnnotatorInfo toolConfigurationInfo,
                                    @Nullable QualityToolBlackList blackList,
                                    @NotNull QualityToolMessageProcessor messageProcessor,
                                    @Nullable String workingDirectory,
                                    @Nullable PhpSdkFileTransfer fileTransfer,
                                    List<String> params)
    throws ExecutionException {
    runToolProcess(toolConfigurationInfo.getProject(), toolConfigurationInfo.getInterpreterId(), toolConfigurationInfo.getToolPath(),
                   toolConfigurationInfo.getTimeout(), blackList, messageProcessor, workingDirectory,
                   toolConfigurationInfo.getOriginalFile(), fileTransfer, ArrayUtilRt.toStringArray(params));

  }

  /**
   * Builds a handler but does not start it. runToolProcess calls startNotify on the result.
   */
  public static ProcessHandler createProcessHandler(@Nullable final Project project,
                                                    @NotNull String toolPath,
                                                    @Nullable String interpreterId,
                                                    @NotNull QualityToolMessageProcessor messageProcessor,
                                                    @Nullable String workingDirectory,
                                                    @Nullable final PhpSdkFileTransfer fileTransfer,
                                                    final String... params) throws ExecutionException {
    // Without a project or an interpreter id, toolPath is run directly. A found interpreter that
    // is not remote also falls through to that direct launch.
    if (project != null && StringUtil.isNotEmpty(interpreterId)) {
      PhpInterpreter interpreter =
        PhpInterpretersManagerImpl.getInstance(project).findInterpreterById(interpreterId);
      if (interpreter == null) {
        throw new ExecutionException("Can not find specified interpreter");
      }
      if (interpreter.isRemote()) {
        // if Php WebServer Remote Interpreter plugin enabled
        final PhpRemoteInterpreterManager remoteInterpreterManager = PhpRemoteInterpreterManager.getInstance();
        // A null manager leads to the exception below, never to a local run.
        if (remoteInterpreterManager != null) {
          final PhpSdkAdditionalData additionalData = interpreter.getPhpSdkAdditionalData();
          final String validationResult = additionalData.validate(project, null);
          if (StringUtil.isNotEmpty(validationResult)) {
            throw new ExecutionException(validationResult);
          }
          PhpCommandSettings commandSettings =
            PhpCommandSettingsBuilder.create(toolPath, PhpCommandLinePathProcessor.IDENTICAL, additionalData);
          Arrays.stream(params).forEach(commandSettings::addArgument);

          // The transfer is applied after all arguments are added, so it sees the complete
          // settings before the command line is created.
          if (fileTransfer != null) {
            fileTransfer.updateCommand(commandSettings);
          }
          logProcessStart(toolPath, workingDirectory, params);
          GeneralCommandLine commandLine = commandSettings.createGeneralCommandLine();
          if (StringUtil.isNotEmpty(workingDirectory)) {
            commandLine.setWorkDirectory(workingDirectory);
          }
          // The additional mappings gathered in the command settings are passed to the remote
          // handler together with the command line.
          return remoteInterpreterManager.getRemoteToolProcessHandler(project, messageProcessor, additionalData, commandLine, commandSettings.getAdditionalMappings());
        }
        else {
          throw new ExecutionException("Remote interpreter can't be executed. Please enable the PHP Remote Interpreter plugin.");
        }
      }
    }

    // On the local route, toolPath itself is the executable and params follow as its arguments.
    final GeneralCommandLine cl = new GeneralCommandLine();
    if (StringUtil.isNotEmpty(workingDirectory)) {
      cl.setWorkDirectory(workingDirectory);
    }
    cl.setExePath(toolPath);
    cl.addParameters(params);
    logProcessStart(toolPath, workingDirectory, params);
    return new QualityToolProcessHandler(cl, messageProcessor);
  }

  public static void logProcessStart(String toolPath, String workingDirectory, String... params) {
    logProcessStart(toolPath, workingDirectory, false, params);
  }

  /**
   * quickfix only changes the header text. For example, toolPath "phpcs" with params "-q" and
   * "a.php" logs a second line "phpcs -q a.php".
   */
  public static void logProcessStart(String toolPath, String workingDirectory, final boolean quickfix, String... params) {
    StringBuilder buf = new StringBuilder();
    buf.append("Running quality tool" + (quickfix ? " (quick-fix) " : " ") + "from working dir: " + workingDirectory + "\n");
    buf.append(toolPath);
    Arrays.stream(params).forEach(s -> buf.append(' ').append(s));
    LOG.debug(buf.toString());
  }

  /**
   * Also logs the hang at info level. The shown seconds use integer division, so a timeout of 5500
   * ms reads "5 sec".
   */
  @NotNull
  private static String getHangupMessage(@NotNull String toolPath, int timeout, String[] params) {
    LOG.info("No response from " + toolPath + " after " + timeout + " ms");

    StringBuilder infoMessage = new StringBuilder();
    infoMessage.append("Can not correctly run the tool with parameters:\n");
    Arrays.stream(params).forEach(s -> infoMessage.append("  ").append(s).append('\n'));
    infoMessage.append("Possible tool process hangup after ").append(timeout / 1000);
    infoMessage.append(" sec.");
    return infoMessage.toString();
  }
}
