/*
 * Runs PHP CS Fixer on one file to produce inspection annotations, using the configuration
 * selected for the project. These overrides plug into the annotator base: runTool picks a working
 * directory, maps the file name given to the tool back to the original name, then launches the
 * process with the project's ignore list. When the message processor reports an internal error,
 * the processor is marked fatal.
 */
package com.jetbrains.php.tools.quality.phpCSFixer;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.execution.ExecutionException;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.PathUtil;
import com.jetbrains.php.config.interpreters.PhpSdkFileTransfer;
import com.jetbrains.php.tools.quality.QualityToolAnnotator;
import com.jetbrains.php.tools.quality.QualityToolAnnotatorInfo;
import com.jetbrains.php.tools.quality.QualityToolConfiguration;
import com.jetbrains.php.tools.quality.QualityToolMessageProcessor;
import com.jetbrains.php.tools.quality.QualityToolProcessCreator;
import com.jetbrains.php.tools.quality.QualityToolValidationException;
import com.jetbrains.php.tools.quality.phpcs.PhpCSAnnotatorProxy;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpCSFixerAnnotatorProxy extends QualityToolAnnotator {

  /**
   * Shared instance; the class keeps only static fields, so one object serves every call.
   */
  public static final PhpCSFixerAnnotatorProxy INSTANCE = new PhpCSFixerAnnotatorProxy();
  private static final Logger LOG = Logger.getInstance(PhpCSAnnotatorProxy.class);
  /**
   * Folder name returned by getTemporaryFilesFolder for the tool's temporary files.
   */
  private static final String TEMP_DIRECTORY = "phpcsfixer_temp.tmp";

  @Nullable
  @Override
  protected QualityToolConfiguration getConfiguration(@NotNull Project project, @NotNull LocalInspectionTool inspection) {
    try {
      return PhpCSFixerProjectConfiguration.getInstance(project).findSelectedConfiguration(project);
    }
    catch (QualityToolValidationException e) {
      return null;
    }
  }

  @NotNull
  @Override
  protected String getTemporaryFilesFolder() {
    return TEMP_DIRECTORY;
  }

  @NotNull
  @Override
  protected String getInspectionId() {
    // Builds a throwaway inspection only to read its ID.
    return new PhpCSFixerValidationInspection().getID();
  }

  @Override
  protected void runTool(@NotNull final QualityToolMessageProcessor messageProcessor, @NotNull final QualityToolAnnotatorInfo collectedInfo,
                         @NotNull final PhpSdkFileTransfer transfer)
    throws ExecutionException {
    // The cast assumes the info was collected for a PhpCSFixerValidationInspection; any other
    // inspection type would throw ClassCastException.
    final PhpCSFixerValidationInspection inspection = (PhpCSFixerValidationInspection)collectedInfo.getInspection();
    // A custom ruleset runs from its own directory, otherwise from the project base
    final String workingDirectory = "Custom".equals(inspection.CODING_STANDARD) && StringUtil.isNotEmpty(inspection.CUSTOM_RULESET_PATH)
                                    ? PathUtil.getParentPath(inspection.CUSTOM_RULESET_PATH)
                                    : collectedInfo.getProject().getBasePath();

    // Tool output naming the collected file is rewritten to the original file name, so messages
    // point at the user's file.
    messageProcessor.addSubstitution(collectedInfo.getFileName(), collectedInfo.getOriginalFileName());

    final PhpCSFixerBlackList blackList = PhpCSFixerBlackList.getInstance(collectedInfo.getProject());
    // Options are built for the collected file path with the flag set to true; the ignore list
    // goes along to the process creator.
    QualityToolProcessCreator.runToolProcess(collectedInfo, blackList, messageProcessor, workingDirectory, transfer,
                                             inspection.getCommandLineOptions(collectedInfo.getFilePath(), true));
    // An internal error marks the processor fatal; only an on-the-fly run also shows the message
    // and logs it.
    if (messageProcessor.getInternalErrorMessage() != null) {
      if (collectedInfo.isOnTheFly()) {
        String message = messageProcessor.getInternalErrorMessage().getMessageText();
        showProcessErrorMessage(collectedInfo, blackList, message);
        logWarning(collectedInfo, message, null);
      }
      // Set whether or not the run is on the fly, so batch runs also record the fatal state.
      messageProcessor.setFatalError();
    }

  }

  @Override
  protected QualityToolMessageProcessor createMessageProcessor(@NotNull QualityToolAnnotatorInfo collectedInfo) {
    // The processor is capped at the per-file message limit taken from the collected info.
    return new PhpCSFixerMessageProcessor(collectedInfo, collectedInfo.getMaxMessagesPerFile());
  }

}
