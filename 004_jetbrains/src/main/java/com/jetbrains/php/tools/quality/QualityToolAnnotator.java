/*
 * Runs an external PHP quality tool on a PHP file and turns the tool's output into editor
 * annotations. On the UI side, collectAnnotatorInfo gathers the inspection, configuration and
 * caret context. In the background, doAnnotate copies the file text into a temporary file through
 * a PhpSdkFileTransfer chosen from the interpreter data, has the subclass's runTool feed the tool
 * output into a message processor, and then removes the temporary file. apply then passes the
 * processor to an appender that writes into the AnnotationHolder. Failures become error
 * notifications whose links can disable the inspection, update interpreter helpers or exclude the
 * file.
 */
package com.jetbrains.php.tools.quality;

import com.intellij.codeHighlighting.HighlightDisplayLevel;
import com.intellij.codeInsight.daemon.HighlightDisplayKey;
import com.intellij.codeInsight.daemon.impl.SeverityRegistrar;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInspection.InspectionProfile;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.SuppressionUtil;
import com.intellij.codeInspection.ex.LocalInspectionToolWrapper;
import com.intellij.execution.ExecutionException;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.ExternalAnnotator;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationListener;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.profile.codeInspection.InspectionProfileManager;
import com.intellij.profile.codeInspection.InspectionProjectProfileManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiRecursiveElementVisitor;
import com.intellij.remote.RemoteSdkAdditionalData;
import com.intellij.remote.ext.CaseCollector;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.config.interpreters.PhpInterpreter;
import com.jetbrains.php.config.interpreters.PhpInterpretersManagerImpl;
import com.jetbrains.php.config.interpreters.PhpSdkAdditionalData;
import com.jetbrains.php.config.interpreters.PhpSdkFileTransfer;
import com.jetbrains.php.config.interpreters.PhpSdkHelpersManager;
import com.jetbrains.php.lang.PhpLanguage;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.PhpFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;

import javax.swing.event.HyperlinkEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Abstract base for quality tool annotators: the first type argument carries what is collected
 * before the run, the second carries the parsed tool output. Subclasses supply the inspection id,
 * temporary folder, message processor and the actual tool run.
 */
public abstract class QualityToolAnnotator extends ExternalAnnotator<QualityToolAnnotatorInfo, QualityToolMessageProcessor> {
  private static final Logger LOG = Logger.getInstance(QualityToolAnnotator.class);
  /**
   * Notification group shared by every error, warning and info notification posted from this
   * class.
   */
  private static final String GROUP_ID = "PHP External Quality Tools";

  /**
   * Returns null to skip annotation in each of these cases: the inspection id has no tool in the
   * current profile, the tool is disabled (checked only on the fly), the file is unsuitable or
   * suppressed, there is no configuration or tool path, or a batch run's remote interpreter
   * credentials are refused.
   */
  public final QualityToolAnnotatorInfo collectAnnotatorInfo(@NotNull PsiFile file, @Nullable Editor editor, boolean isOnTheFly) {
    InspectionProfile inspectionProfile = InspectionProjectProfileManager.getInstance(file.getProject()).getCurrentProfile();
    String id = getInspectionId();
    // The cast requires the tool registered under getInspectionId() to be a
    // LocalInspectionToolWrapper, and the cast below requires its tool to be a
    // QualityToolValidationInspection.
    LocalInspectionToolWrapper localInspectionToolWrapper = (LocalInspectionToolWrapper)inspectionProfile.getInspectionTool(id, file);
    if (localInspectionToolWrapper != null && (!isOnTheFly || inspectionProfile.isToolEnabled(HighlightDisplayKey.find(id), file))) {
      final LocalInspectionTool tool = localInspectionToolWrapper.getTool();
      if (!isFileSuitable(file, (QualityToolValidationInspection)tool)) {
        return null;
      }
      if (SuppressionUtil.inspectionResultSuppressed(file, tool)) {
        return null;
      }
      final Project project = file.getProject();
      final QualityToolConfiguration configuration = getConfiguration(project, tool);
      if (configuration == null || StringUtil.isEmpty(configuration.getToolPath())) {
        return null;
      }
      // The remote credential check applies only to batch runs; when useRemoteCredentials returns
      // false, no info is produced and the tool never runs.
      if (!isOnTheFly && StringUtil.isNotEmpty(configuration.getInterpreterId())) {
        String interpreterId = configuration.getInterpreterId();
        PhpSdkAdditionalData data =
          PhpInterpretersManagerImpl.getInstance(project).findInterpreterDataById(interpreterId);
        if (data instanceof RemoteSdkAdditionalData) {
          if (!CaseCollector.useRemoteCredentials((RemoteSdkAdditionalData)data)) {
            return null;
          }
        }
      }
      QualityToolAnnotatorInfo info =
        new QualityToolAnnotatorInfo(file, (QualityToolValidationInspection)tool, project, configuration, isOnTheFly);

      // The element at caret minus one is used, so a caret placed just after the last typed
      // character still selects that character's element.
      if (isOnTheFly && editor != null) {
        int caretPos = editor.getCaretModel().getOffset();
        PsiElement currElement = file.findElementAt(caretPos - 1);
        if (currElement != null) {
          PsiElement parent = currElement;
          // walk up to the enclosing group statement or the file
          while (parent != null &&
                 (!PhpElementTypes.ANY_GROUP_STATEMENT.contains(parent.getNode().getElementType())) &&
                 !(parent instanceof PsiFile)) {
            parent = parent.getParent();
          }

          if (parent == null) {
            parent = file;
          }

          info.setContextElement(parent);
        }
      }

      return info;
    }
    return null;
  }

  @SuppressWarnings({"UnusedParameters"})
  protected boolean isFileSuitable(@NotNull PsiFile file, @NotNull QualityToolValidationInspection inspection) {
    // The default accepts only PhpFile instances whose base language is PHP and that have no
    // context element, so fragments embedded in other files are skipped; the inspection argument
    // is not used here but lets overrides inspect it.
    return file instanceof PhpFile && file.getViewProvider().getBaseLanguage() == PhpLanguage.INSTANCE && file.getContext() == null;
  }

  @Nullable
  @Override
  public QualityToolAnnotatorInfo collectInformation(@NotNull PsiFile file, @NotNull Editor editor, boolean hasErrors) {
    // Files that already have errors are not sent to the tool; this entry point is always treated
    // as on the fly.
    return hasErrors ? null : collectAnnotatorInfo(file, editor, true);
  }

  /**
   * @deprecated Please use {@link #getConfiguration(Project, LocalInspectionTool)} instead.
   */
  @SuppressWarnings({"UnusedParameters", "deprecation"})
  @Deprecated
  @Nullable
  protected QualityToolConfiguration getConfiguration(@NotNull final Project project) {
    // Returning null here makes collectAnnotatorInfo return null, so a subclass must override one
    // of the two getConfiguration overloads for the tool to ever run.
    return null;
  }

  @SuppressWarnings({"UnusedParameters", "deprecation"})
  @Nullable
  protected QualityToolConfiguration getConfiguration(@NotNull Project project, @NotNull LocalInspectionTool inspection) {
    // Delegates to the deprecated overload, so subclasses that override either overload keep
    // working.
    return getConfiguration(project);
  }

  @NotNull
  protected abstract String getTemporaryFilesFolder();

  @NotNull
  protected abstract String getInspectionId();

  @Nullable
  @Override
  public final QualityToolMessageProcessor doAnnotate(QualityToolAnnotatorInfo collectedInfo) {
    if (!isContextValid(collectedInfo)) {
      return null;
    }

    if (ApplicationManager.getApplication().isUnitTestMode()) {
      return testTool(collectedInfo);
    }

    String id = collectedInfo.getInterpreterId();
    PhpSdkAdditionalData sdkData = StringUtil.isEmpty(id) ? null : PhpInterpretersManagerImpl
      .getInstance(collectedInfo.getProject()).findInterpreterDataById(id);
    PhpSdkFileTransfer transfer = PhpSdkFileTransfer.getSdkFileTransfer(sdkData);
    ProgressManager.checkCanceled();

    try {
      // If creation fails, the error is reported and the method returns before the try/finally, so
      // removal is attempted only after a successful creation.
      createTempFile(collectedInfo, transfer);
    }
    catch (ExecutionException e) {
      showProcessErrorMessage(collectedInfo,
                              StringUtil.notNullize(e.getMessage(), PhpBundle.message("quality.tool.can.not.create.temporary.file")));
      logWarning(collectedInfo, "Can not create temporary file", e);
      return null;
    }
    catch (IOException e) {
      showProcessErrorMessage(collectedInfo, e.getMessage());
      logWarning(collectedInfo, "Can not create temporary file", e);
      return null;
    }
    ProgressManager.checkCanceled();

    // A failure inside runTool is reported, but the processor is still returned below unless it
    // marks itself fatal, so lines parsed before the failure can still be shown.
    QualityToolMessageProcessor messageProcessor = createMessageProcessor(collectedInfo);
    try {
      runTool(messageProcessor, collectedInfo, transfer);
    }
    catch (ExecutionException e) {
      showProcessErrorMessage(collectedInfo, StringUtil.notNullize(e.getMessage(), "Can not execute quality tool"));
      logWarning(collectedInfo, "Can not execute quality tool", e);
    }
    finally {
      try {
        // Runs in finally so the temporary copy is removed even when runTool throws; a failed
        // removal is only logged and does not hide the result.
        removeTempFile(collectedInfo, transfer);
      }
      catch (ExecutionException e) {
        logWarning(collectedInfo, "Can not remove temporary file", e);
      }
    }

    // A fatal error yields null, and apply then receives null as its annotation result.
    return messageProcessor.isFatalError() ? null : messageProcessor;
  }

  protected boolean isContextValid(QualityToolAnnotatorInfo collectedInfo) {
    // The context is valid only when the info exists, the project is not disposed, the PSI tree
    // contains no PsiErrorElement and the file is still valid. A new ContextValidator is created
    // for each call because it holds a one-way validity flag.
    return collectedInfo != null
           && !collectedInfo.getProject().isDisposed()
           && new ContextValidator().isValid(collectedInfo.getPsiFile())
           && collectedInfo.getPsiFile().isValid();
  }

  public static void logWarning(@NotNull QualityToolAnnotatorInfo collectedInfo, @NotNull String prefix, @Nullable Exception e) {
    // Example: prefix "Can not execute quality tool", file /p/a.php and no interpreter id produce
    // "Can not execute quality tool for '/p/a.php' on local", followed by ": " and the exception
    // message when an exception is given.
    final String message = prefix + " for '" + collectedInfo.getOriginalFile().getPath() + "' on " + toPresentableLocation(collectedInfo);
    LOG.warn(message + (e == null ? "" : ": " + e.getMessage()));
  }

  private static String toPresentableLocation(@NotNull QualityToolAnnotatorInfo collectedInfo) {
    // Falls back to "local" when no interpreter id is set, the project is disposed, or no
    // interpreter matches the id.
    String interpreterId = collectedInfo.getInterpreterId();
    if (StringUtil.isNotEmpty(interpreterId)) {
      Project project = collectedInfo.getProject();
      if (!project.isDisposed()) {
        PhpInterpreter interpreter = PhpInterpretersManagerImpl.getInstance(project).findInterpreterById(interpreterId);
        if (interpreter != null) {
          return interpreter.getPhpSdkAdditionalData().toPresentablePath();
        }
      }
    }
    return "local";
  }

  /**
   * @deprecated use {@link #runTool(QualityToolMessageProcessor, QualityToolAnnotatorInfo, PhpSdkFileTransfer)}
   */
  @SuppressWarnings("unused")
  @Deprecated
  protected void runTool(@NotNull QualityToolMessageProcessor messageProcessor,
                         @NotNull QualityToolAnnotatorInfo annotatorInfo) throws ExecutionException {
  }

  protected void runTool(@NotNull QualityToolMessageProcessor messageProcessor,
                         @NotNull QualityToolAnnotatorInfo annotatorInfo,
                         @NotNull PhpSdkFileTransfer transfer) throws ExecutionException {
    // The deprecated overload has an empty body, so a subclass that overrides neither runTool
    // leaves the processor with no parsed lines.
    runTool(messageProcessor, annotatorInfo);
  }

  /**
   * Called once per run, both by doAnnotate and by the unit test path.
   */
  protected abstract QualityToolMessageProcessor createMessageProcessor(@NotNull QualityToolAnnotatorInfo collectedInfo);

  @Nullable
  private QualityToolMessageProcessor testTool(@NotNull QualityToolAnnotatorInfo annotatorInfo) {
    QualityToolMessageProcessor messageProcessor = createMessageProcessor(annotatorInfo);
    String id = annotatorInfo.getInterpreterId();
    PhpSdkAdditionalData sdkData = StringUtil.isEmpty(id) ? null : PhpInterpretersManagerImpl
      .getInstance(annotatorInfo.getProject()).findInterpreterDataById(id);
    PhpSdkFileTransfer transfer = PhpSdkFileTransfer.getSdkFileTransfer(sdkData);
    try {
      createTempFile(annotatorInfo, transfer);
      File testFile = new File(FileUtil.getNameWithoutExtension(annotatorInfo.getOriginalFile().getPath()) + ".txt");
      if (testFile.exists()) {
        BufferedReader input = new BufferedReader(new InputStreamReader(new FileInputStream(testFile)));
        try {
          // lines() strips line terminators, so '\n' is appended again and parseLine sees every
          // line ending in a newline; done() is called only after the last line.
          input.lines().map(line -> line + '\n').forEach(messageProcessor::parseLine);
          messageProcessor.done();
        }
        finally {
          input.close();
        }
        return messageProcessor.isFatalError() ? null : messageProcessor;
      }
    }
    catch (Exception e) {
      LOG.warn("Can not run quality tool: " + e.getMessage());
    }
    finally {
      try {
        removeTempFile(annotatorInfo, transfer);
      }
      catch (ExecutionException e) {
        LOG.warn("Can not remove temporary file: " + e.getMessage());
      }
    }

    return null;
  }

  private void createTempFile(@NotNull QualityToolAnnotatorInfo collectedInfo, @NotNull PhpSdkFileTransfer transfer)
    throws IOException, ExecutionException {
    final Project project = collectedInfo.getProject();
    String path = null;
    final String basePath = project.getBasePath();
    final String pathToOriginalFile = FileUtil.toSystemIndependentName(collectedInfo.getOriginalFile().getPath());
    // The temporary file keeps the project-relative path when the file lies strictly inside the
    // base path, for example base /home/p and file /home/p/src/A.php give "src/A.php". Otherwise
    // only the file name "A.php" is used.
    if (StringUtil.isNotEmpty(basePath) && FileUtil.isAncestor(basePath, pathToOriginalFile, true)) {
      path = FileUtil.getRelativePath(basePath, pathToOriginalFile, '/');
    }
    if (StringUtil.isEmpty(path)) {
      path = collectedInfo.getOriginalFile().getName();
    }
    // The check is made just before the transfer so that no file is written for a project that was
    // closed while the path was being computed.
    if (project.isDisposed()) {
      throw new ExecutionException("Cannot create file because project is already disposed");
    }
    // Half of the info's timeout is given to creation and the other half to removal, so the two
    // file operations together stay within one timeout.
    String file = transfer.createFile(project,
                                      path,
                                      getFileContent(collectedInfo.getPsiFile()),
                                      getTemporaryFilesFolder(),
                                      collectedInfo.getTimeout() / 2);
    collectedInfo.setTempFile(file);
  }

  private static String getFileContent(@NotNull final PsiFile file) {
    // PSI text must be read under a read action because doAnnotate runs on a background thread.
    return ReadAction.compute(() -> file.getText());
  }

  private static void removeTempFile(@NotNull QualityToolAnnotatorInfo collectedInfo,
                                     @NotNull PhpSdkFileTransfer transfer)
    throws ExecutionException {
    String tempFile = collectedInfo.getFile();
    // Returns without deleting anything when the info has no file set, for example when creation
    // failed before setTempFile.
    if (tempFile == null) {
      return;
    }
    // The temporary directory is also deleted for local runs and for on-the-fly runs; a batch run
    // on a remote interpreter keeps it.
    boolean deleteTempDir = StringUtil.isEmpty(collectedInfo.getInterpreterId()) || collectedInfo.isOnTheFly();
    transfer.delete(collectedInfo.getProject(), collectedInfo.getTimeout() / 2, deleteTempDir);
  }

  public static void showProcessErrorMessage(@NotNull QualityToolAnnotatorInfo collectedInfo, @NotNull String messageText) {
    // Only on-the-fly runs on a live project get a notification; batch runs and disposed projects
    // only log the text. Newlines become <br>. A message that already ends in a link is joined by
    // " or ", for example "... <a href='update'>Update</a> or <a href='disable'>Disable
    // inspection</a>".
    if (collectedInfo.isOnTheFly() && !collectedInfo.getProject().isDisposed()) {
      final QualityToolValidationInspection inspection = collectedInfo.getInspection();
      final String text = messageText.replace("\n", "<br>") +
                          (StringUtil.endsWith(messageText, "</a>") ? " or " : "<br>") +
                          "<a href='disable'>Disable inspection</a>";
      NotificationListener listener = new NotificationListener() {
        @Override
        public void hyperlinkUpdate(@NotNull final Notification notification, @NotNull HyperlinkEvent event) {
          String description = event.getDescription();
          Project project = collectedInfo.getProject();
          if (!project.isDisposed()) {
            // The "disable" link switches the inspection off in the current profile. An "update"
            // link can come only from messageText itself, since this method adds only the disable
            // link.
            if ("disable".equals(description)) {
              InspectionProfileManager.getInstance(project).getCurrentProfile().setToolEnabled(inspection.getID(), false);
              showInfoNotification(inspection.getDisplayName() + " was disabled.");
            }
            else if ("update".equals(description)) {
              // The helper update needs the interpreter that ran the tool; if the id no longer
              // resolves, a warning is shown instead of updating.
              PhpInterpreter interpreter = PhpInterpretersManagerImpl.getInstance(project).findInterpreterById(collectedInfo.getInterpreterId());
              if (interpreter == null) {
                showWarningNotification(PhpBundle.message("quality.tool.configuration.interpreter.is.undefined",
                                      inspection.getToolName()));
                return;
              }
              try {
                PhpSdkHelpersManager.getHelpersManager(interpreter.getPhpSdkAdditionalData()).update(project, null);
                showInfoNotification(PhpBundle.message("quality.tool.configuration.interpreter.was.reloaded"));
              }
              catch (Exception e) {
                showWarningNotification(e.getMessage());
                LOG.warn(e);
              }
            }
          }
        }

        private void showWarningNotification(@NotNull String warning) {
          Notifications.Bus.notify(new Notification(GROUP_ID, inspection.getToolName(), warning, NotificationType.WARNING));
        }

        private void showInfoNotification(@NotNull String info) {
          Notifications.Bus.notify(new Notification(GROUP_ID, inspection.getToolName(), info, NotificationType.INFORMATION));
        }
      };
      showProcessErrorMessage(inspection, text, listener);
    }
    else {
      LOG.warn(messageText);
    }
  }

  /**
   * Unlike the overload above, this one always posts a notification, whether or not the run is on
   * the fly. The link has an empty href and the listener ignores the event, so any link click adds
   * the file to the blacklist. The confirmation is shown only when addFile returns true.
   */
  public static void showProcessErrorMessage(@NotNull QualityToolAnnotatorInfo collectedInfo,
                                             @NotNull final QualityToolBlackList blackList,
                                             @NotNull String messageText) {
    QualityToolValidationInspection inspection = collectedInfo.getInspection();
    String text = messageText.replace("\n", "<br>")
                  + "<br>"
                  + "<a href=''>Exclude " + collectedInfo.getOriginalFile().getName() + " from " + inspection.getToolName() + " analysis.</a>";
    showProcessErrorMessage(inspection, text, (notification, event) -> {
      VirtualFile originalFile = collectedInfo.getOriginalFile();
      if (blackList.addFile(originalFile)) {
        Notifications.Bus.notify(new Notification(GROUP_ID, inspection.getToolName(),
                                                 originalFile.getName() + " added to ignored files list.", NotificationType.INFORMATION));
      }
    });
  }

  public static void showProcessErrorMessage(@NotNull final QualityToolValidationInspection inspection,
                                             @NotNull String messageText,
                                             @Nullable NotificationListener listener) {
    // The listener may be null, in which case links in the text do nothing.
    Notifications.Bus.notify(new Notification(GROUP_ID, inspection.getToolName(), messageText, NotificationType.ERROR, listener));
  }

  @Override
  public void apply(@NotNull PsiFile file, @Nullable QualityToolMessageProcessor annotationResult, @NotNull AnnotationHolder holder) {
    // A null annotationResult from doAnnotate is passed through unchanged to the appender.
    new OnTheFlyAnnotationAppender(file, new OnTheFlyAnnotationTarget(file.getProject(), holder)).apply(annotationResult);
  }

  /**
   * Bridges the appender to the AnnotationHolder, mapping each HighlightDisplayLevel to the
   * holder's matching annotation kind.
   */
  protected static class OnTheFlyAnnotationTarget implements QualityToolAnnotationAppender.AnnotationTarget {
    private final AnnotationHolder myHolder;
    private final Project myProject;

    public OnTheFlyAnnotationTarget(Project project, AnnotationHolder holder) {
      myHolder = holder;
      myProject = project;
    }

    @Override
    public void createAnnotation(HighlightDisplayLevel severity, TextRange range, String messageText, IntentionAction... actions) {
      final Annotation annotation;
      // Levels are compared by identity, so any level other than the three known constants becomes
      // an info annotation. Such an annotation takes its text attributes from the project's
      // severity registrar.
      if (severity == HighlightDisplayLevel.ERROR) {
        annotation = myHolder.createErrorAnnotation(range, messageText);
      }
      else if (severity == HighlightDisplayLevel.WARNING) {
        annotation = myHolder.createWarningAnnotation(range, messageText);
      }
      else if (severity == HighlightDisplayLevel.WEAK_WARNING) {
        annotation = myHolder.createWeakWarningAnnotation(range, messageText);
      }
      else {
        annotation = myHolder.createInfoAnnotation(range, messageText);
        TextAttributes key = SeverityRegistrar.getSeverityRegistrar(myProject).getTextAttributesBySeverity(severity.getSeverity());
        if (key == null) {
          key = SeverityRegistrar.getSeverityRegistrar(myProject).getTextAttributesBySeverity(severity.getSeverity());
        }
        // Attributes are enforced only when the registrar knows the severity; otherwise the info
        // annotation keeps its default look.
        if (key != null) {
          annotation.setEnforcedTextAttributes(key);
        }
      }
      Arrays.stream(actions).forEach(annotation::registerFix);
      // Marking the annotation for update on typing removes stale results as soon as the user
      // edits the text.
      annotation.setNeedsUpdateOnTyping(true);
    }

    @Override
    public void creteInternalErrorAnnotation(
      @NotNull PsiFile file,
      @NotNull String messageText,
      IntentionAction... quickFix
    ) {
      final Annotation annotation = myHolder.createWarningAnnotation(file, messageText);
      annotation.setFileLevelAnnotation(true);
      Arrays.stream(quickFix).forEach(annotation::registerFix);
      annotation.setNeedsUpdateOnTyping(true);
    }
  }

  /**
   * Adds nothing to QualityToolAnnotationAppender; it only binds the base appender to the
   * on-the-fly target.
   */
  private static class OnTheFlyAnnotationAppender extends QualityToolAnnotationAppender {
    OnTheFlyAnnotationAppender(PsiFile file, AnnotationTarget holder) {
      super(file, holder);
    }
  }

  /**
   * Walks the whole PSI tree and records whether any PsiErrorElement exists; once one is found,
   * further visits return immediately. Each instance can be used only once, because myIsValid
   * never resets to true.
   */
  private static class ContextValidator extends PsiRecursiveElementVisitor {
    private boolean myIsValid = true;

    public boolean isValid(PsiElement rootElement) {
      // A null root counts as valid, so the check never blocks annotation by itself in that case.
      if (rootElement == null) {
        return true;
      }
      // The walk runs inside a read action because it is called from doAnnotate on a background
      // thread.
      ApplicationManager.getApplication().runReadAction(() -> visitElement(rootElement));
      return myIsValid;
    }

    @Override
    public void visitElement(PsiElement element) {
      if (!myIsValid) {
        return;
      }
      if (element instanceof PsiErrorElement) {
        myIsValid = false;
        return;
      }
      super.visitElement(element);
    }
  }
}
