/*
 * Runs PHP Code Sniffer for the shared quality-tool annotator through the hooks that
 * QualityToolAnnotator defines. The configuration lookup yields null when validation fails.
 * isFileSuitable filters by the inspection's extension setting. createMessageProcessor builds an
 * XML message processor. runTool turns the PhpCSValidationInspection settings into phpcs arguments
 * and launches the tool through QualityToolProcessCreator with the project black list. A fatal
 * error is flagged when a custom standard has no path or the run reports an internal error.
 */
package com.jetbrains.php.tools.quality.phpcs;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.execution.ExecutionException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiFile;
import com.intellij.util.PathUtil;
import com.jetbrains.php.config.interpreters.PhpSdkFileTransfer;
import com.jetbrains.php.tools.quality.QualityToolAnnotator;
import com.jetbrains.php.tools.quality.QualityToolAnnotatorInfo;
import com.jetbrains.php.tools.quality.QualityToolConfiguration;
import com.jetbrains.php.tools.quality.QualityToolMessageProcessor;
import com.jetbrains.php.tools.quality.QualityToolProcessCreator;
import com.jetbrains.php.tools.quality.QualityToolValidationException;
import com.jetbrains.php.tools.quality.QualityToolValidationInspection;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpCSAnnotatorProxy extends QualityToolAnnotator {
  private static final String TEMP_DIRECTORY = "phpcs_temp.tmp";

  @Nullable
  @Override
  protected QualityToolConfiguration getConfiguration(@NotNull Project project, @NotNull final LocalInspectionTool inspection) {
    QualityToolConfiguration config;

    try {
      config = PhpCSProjectConfiguration.getInstance(project).findSelectedConfiguration(project);
    }
    catch (QualityToolValidationException e) {
      // A validation failure is turned silently into null, with no logging, unlike the fixer
      // action.
      config = null;
    }

    return config;
  }

  @NotNull
  @Override
  protected String getTemporaryFilesFolder() {
    return TEMP_DIRECTORY;
  }

  @NotNull
  @Override
  protected String getInspectionId() {
    // The ID is read from a fresh inspection instance, because this proxy holds no inspection of
    // its own.
    return new PhpCSValidationInspection().getID();
  }

  @Override
  protected void runTool(@NotNull QualityToolMessageProcessor messageProcessor,
                         @NotNull QualityToolAnnotatorInfo collectedInfo, @NotNull PhpSdkFileTransfer fileTransfer)
    throws ExecutionException {
    List<String> params = new ArrayList<>();

    params.add(collectedInfo.getFilePath());

    PhpCSValidationInspection inspection = (PhpCSValidationInspection)collectedInfo.getInspection();

    if (inspection.IGNORE_WARNINGS) {
      params.add("-n");
    }
    String workingDirectory = null;
    if (!inspection.CODING_STANDARD.isEmpty()) {
      String standard = inspection.CODING_STANDARD;

      if ("Custom".equals(standard)) {
        standard = inspection.CUSTOM_RULESET_PATH;
        // A custom standard with no path cannot be run: the result is flagged as fatal and the
        // process never starts.
        if ((standard == null) || (standard.isEmpty())) {
          //TODO: Show message to user?
          messageProcessor.setFatalError();
          return;
        }
        // A standard file runs the tool from its folder (for example, /p/ruleset.xml gives /p);
        // any other path is used as the working directory itself.
        if (PhpCSCustomRulesSetupDialog.isCodingStandardFile(standard)) {
          workingDirectory = PathUtil.getParentPath(standard);
        }
        else {
          workingDirectory = standard;
        }
      }

      params.add("--standard=" + standard);
    }
    // installed_paths is passed only when the flag is on and the value is non-empty.
    if (inspection.USE_INSTALLED_PATHS && !StringUtil.isEmpty(inspection.INSTALLED_PATHS)) {
      params.add("--runtime-set");
      params.add("installed_paths");
      params.add(inspection.INSTALLED_PATHS);
    }

    params.add("--encoding=utf-8");

    params.add("--report=xml");

    // The same string is checked with contains in isFileSuitable to decide which files are
    // analysed.
    params.add(inspection.getExtensions());

    // Pairs the analysed file's name with the original file name for the message processor.
    messageProcessor.addSubstitution(collectedInfo.getFileName(), collectedInfo.getOriginalFileName());

    PhpCSBlackList blackList = PhpCSBlackList.getInstance(collectedInfo.getProject());

    QualityToolProcessCreator
      .runToolProcess(collectedInfo, blackList, messageProcessor, workingDirectory, fileTransfer, params);

    // Any internal error marks the result as fatal; only on-the-fly runs also show the message and
    // log it.
    if (messageProcessor.getInternalErrorMessage() != null) {
      if (collectedInfo.isOnTheFly()) {
        final String message = messageProcessor.getInternalErrorMessage().getMessageText();
        showProcessErrorMessage(collectedInfo, blackList, message);
        logWarning(collectedInfo, message, null);
      }
      messageProcessor.setFatalError();
    }
  }

  @Override
  protected boolean isFileSuitable(@NotNull PsiFile file, @NotNull QualityToolValidationInspection inspection) {
    String extension = PathUtil.getFileExtension(file.getVirtualFile().getPath());

    // A path with no extension (null) is never suitable.
    return extension != null && ((PhpCSValidationInspection)inspection).getExtensions().contains(extension);
  }

  @Override
  protected QualityToolMessageProcessor createMessageProcessor(@NotNull final QualityToolAnnotatorInfo collectedInfo) {
    final PhpCSValidationInspection inspection = (PhpCSValidationInspection)collectedInfo.getInspection();
    // The per-file message limit and the sniff-name flag come from the collected info and the
    // inspection.
    return new PhpCSXmlMessageProcessor(collectedInfo, collectedInfo.getMaxMessagesPerFile(),
                                        inspection.SHOW_SNIFF_NAMES);
  }

  /**
   * One shared instance; the class has no instance fields, so the same object serves every call.
   */
  public static final PhpCSAnnotatorProxy INSTANCE = new PhpCSAnnotatorProxy();
}
