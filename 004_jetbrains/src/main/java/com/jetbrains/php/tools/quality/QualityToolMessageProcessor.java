/*
 * Collects the messages produced while parsing one run of an external quality tool for a single
 * file. Subclasses parse output in parseLine, build QualityToolMessage objects and pass them to
 * addMessage. addMessage applies registered text substitutions, assigns a highlight level and
 * enforces a per-file cap. done is called once the output ends, and an internal-error message and
 * a fatal-error flag are kept alongside the list for reporting tool failures.
 */
package com.jetbrains.php.tools.quality;

import com.intellij.codeHighlighting.HighlightDisplayLevel;
import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer;
import com.intellij.codeInsight.daemon.HighlightDisplayKey;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInspection.InspectionProfile;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.project.Project;
import com.intellij.profile.codeInspection.InspectionProjectProfileManager;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Parser for stdout produced by tools like phpcs
 */
public abstract class QualityToolMessageProcessor {
  private final List<QualityToolMessage> myMessages = new ArrayList<QualityToolMessage>();
  /**
   * Number of ordinary messages kept; one overflow notice may be appended past it.
   */
  private final int myMaxMessages;
  /**
   * Stays null with the single-argument constructor; QualityToolMessage reads the file here to map
   * line numbers to document offsets.
   */
  private PsiFile myFile;
  private QualityToolMessage internalErrorMessage;
  private final Map<String, String> mySubstitutions = new HashMap<String, String>();
  private boolean myFatalError = false;
  private HighlightDisplayLevel myDefaultHighlightDisplayLevel = HighlightDisplayLevel.WARNING;

  protected QualityToolMessageProcessor(int maxMessages) {
    myMaxMessages = maxMessages;
  }

  protected QualityToolMessageProcessor(QualityToolAnnotatorInfo info, int maxMessages) {
    myFile = info.getPsiFile();
    myMaxMessages = maxMessages;
    // For a disposed project the profile is not consulted and the level stays WARNING.
    if (!info.getProject().isDisposed()) {
      myDefaultHighlightDisplayLevel = ((InspectionProfile)InspectionProjectProfileManager.getInstance(info.getProject()).getCurrentProfile())
        .getErrorLevel(HighlightDisplayKey.find(info.getInspection().getID()), info.getPsiFile());
    }
  }

  public PsiFile getFile() {
    return myFile;
  }

  /**
   * Subclasses return false to have the output processor ignore standard error.
   */
  public boolean processStdErrMessages() {
    return true;
  }

  public abstract void parseLine(String s);

  public abstract void done() throws QualityToolExecutionException;

  @Nullable
  protected String getMessagePrefix() {
    return null;
  }

  public final void addSubstitution(String sample, String replacement) {
    mySubstitutions.put(sample, replacement);
  }

  @NotNull
  public final List<QualityToolMessage> getMessages() {
    return myMessages;
  }

  public int getMessageCount() {
    return myMessages.size();
  }


  public final void addInternalMessage(int line, String messageText) {
    addMessage(new QualityToolMessage(this, line, QualityToolMessage.Severity.INTERNAL_ERROR, messageText));
  }

  protected void addMessage(QualityToolMessage message) {
    if (message.isInternalError()) {
      // Remembered even when the cap keeps the message out of the list.
      internalErrorMessage = message;
    }
    if (myMessages.size() < myMaxMessages) {
      // Substitutions run only on kept messages, in the map's iteration order, so one replacement
      // can produce text that a later sample matches.
      for (final String sample : mySubstitutions.keySet()) {
        if (message.getMessageText().contains(sample)) {
          message.substitute(sample, mySubstitutions.get(sample));
        }
      }
      final HighlightDisplayLevel displayLevel = severityToDisplayLevel(message.getSeverity());
      // A null from the subclass means the inspection profile's level is used.
      message.setDisplayLevel(displayLevel != null ? displayLevel : myDefaultHighlightDisplayLevel);
      myMessages.add(message);
    }
    else if (myMessages.size() == myMaxMessages) {
      final QualityToolMessage lastMessage = myMessages.get(myMessages.size() - 1);
      // The notice is added directly, so it keeps the ERROR display level and is not stored as the
      // internal error; it reuses the last message's range.
      final QualityToolMessage errorMessage = new QualityToolMessage(this, lastMessage.getTextRange(),
                                                                     QualityToolMessage.Severity.INTERNAL_ERROR,
                                                                     "Too many messages per file, only first " + myMaxMessages +
                                                                     " errors/warnings are shown.", myConfigureFix);
      myMessages.add(errorMessage);
    }
  }

  @Nullable
  protected abstract HighlightDisplayLevel severityToDisplayLevel(@NotNull QualityToolMessage.Severity severity);

  @NotNull
  protected abstract String getQuickFixFamilyName();

  @Nullable
  protected abstract Configurable getToolConfigurable(@NotNull Project project);

  public QualityToolMessage getInternalErrorMessage() {
    return internalErrorMessage;
  }

  public void setFatalError() {
    myFatalError = true;
  }

  public boolean isFatalError() {
    return myFatalError;
  }

  private final IntentionAction myConfigureFix = new ConfigureFix();

  /**
   * Quick fix on the overflow notice that opens the tool's settings page.
   */
  private class ConfigureFix implements IntentionAction {
    @NotNull
    public String getText() {
      return "Configure";
    }

    @NotNull
    public String getFamilyName() {
      return getQuickFixFamilyName();
    }

    public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
      return true;
    }

    public void invoke(@NotNull Project project, Editor editor, PsiFile file) throws IncorrectOperationException {
      final Configurable configurable = getToolConfigurable(project);
      if (configurable != null) {
        ShowSettingsUtil.getInstance().editConfigurable(project, configurable);
        // Restarts highlighting so the file is checked again with the changed settings; nothing
        // happens when the subclass has no settings page.
        DaemonCodeAnalyzer.getInstance(project).restart();
      }
    }

    public boolean startInWriteAction() {
      // Runs outside a write action because it shows a settings dialog.
      return false;
    }
  }

}
