/*
 * Turns the XML report produced by PHP Code Sniffer into quality-tool messages. The base processor
 * is expected to use getMessageStart and getMessageEnd to find error or warning elements in the
 * output, then hand each element to a PhpCsXmlMessageHandler. That handler records severity, line,
 * sniff name and whether the problem is fixable. Warnings take the highlight level configured on
 * the inspection, and fixable problems get the shared reformat-file quick fix.
 */
package com.jetbrains.php.tools.quality.phpcs;

import com.intellij.codeHighlighting.HighlightDisplayLevel;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.jetbrains.php.tools.quality.QualityToolAnnotatorInfo;
import com.jetbrains.php.tools.quality.QualityToolMessage;
import com.jetbrains.php.tools.quality.QualityToolXmlMessageProcessor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.xml.sax.Attributes;

/**
 * Parse output checkstyle xml report and produce QualityToolMessages
 */
public class PhpCSXmlMessageProcessor extends QualityToolXmlMessageProcessor {
  private static final String ERROR_MESSAGE_START = "<error";
  private static final String ERROR_MESSAGE_END = "</error>";
  private static final String ERROR_TAG = "error";

  private static final String WARNING_MESSAGE_START = "<warning";
  private static final String WARNING_MESSAGE_END = "</warning>";
  private static final String WARNING_TAG = "warning";
  private static final String LINE_NUMBER_ATTR = "line";
  private static final String SNIFF_NAME_ATTR = "source";
  private static final String FIXABLE_NAME_ATTR = "fixable";

  private final HighlightDisplayLevel myWarningsHighlightLevel;
  private final boolean myShowSniffNames;
  /**
   * One shared instance is offered as the quick fix for every fixable message.
   */
  public static final PhpCSBeautifierReformatFileAction REFORMAT_FILE_ACTION = new PhpCSBeautifierReformatFileAction();

  protected PhpCSXmlMessageProcessor(QualityToolAnnotatorInfo info, int validationThreshold, boolean showSniffNames) {
    super(info, validationThreshold);
    // Requires the annotator info to carry a PhpCSValidationInspection, otherwise this cast
    // throws. The warning level is read once here, when the processor is constructed.
    myWarningsHighlightLevel = ((PhpCSValidationInspection) info.getInspection()).getWarningLevel();
    myShowSniffNames = showSniffNames;
  }

  @Override
  protected XMLMessageHandler getXmlMessageHandler() {
    return new PhpCsXmlMessageHandler();
  }

  /**
   * Error tags are searched first, so a line containing both returns the error position. The
   * result is -1 when neither tag occurs.
   */
  public int getMessageStart(@NotNull String line) {
    int index = line.indexOf(ERROR_MESSAGE_START);
    if (index < 0) {
      index = line.indexOf(WARNING_MESSAGE_START);
    }

    return index;
  }

  public int getMessageEnd(@NotNull String line) {
    int index = line.indexOf(ERROR_MESSAGE_END);
    if (index < 0) {
      index = line.indexOf(WARNING_MESSAGE_END);
    }

    return index;
  }

  @NotNull
  @Override
  protected IntentionAction[] getQuickFix(XMLMessageHandler message) {
    // The fix is only offered when the handler saw fixable="1" on the tag.
    if (message instanceof PhpCsXmlMessageHandler && ((PhpCsXmlMessageHandler)message).myFixable) {
      return new IntentionAction[]{REFORMAT_FILE_ACTION};
    }
    return IntentionAction.EMPTY_ARRAY;
  }

  @Nullable
  protected String getMessagePrefix() {
    return "phpcs";
  }

  @Nullable
  protected HighlightDisplayLevel severityToDisplayLevel(@NotNull QualityToolMessage.Severity severity) {
    // Only warnings are remapped to the user-chosen level; any other severity returns null.
    return QualityToolMessage.Severity.WARNING.equals(severity) ? myWarningsHighlightLevel : null;
  }

  @NotNull
  @Override
  protected String getQuickFixFamilyName() {
    return "PHP Code Sniffer";
  }

  protected Configurable getToolConfigurable(@NotNull final Project project) {
      return new PhpCSConfigurable(project);
  }

  private class PhpCsXmlMessageHandler extends XMLMessageHandler {
    private String mySniffName;
    private boolean myFixable = false;

    @Override
    protected void parseTag(@NotNull String tagName, @NotNull Attributes attributes) {
      if (ERROR_TAG.equals(tagName)) {
        mySeverity = QualityToolMessage.Severity.ERROR;
      } else if (WARNING_TAG.equals(tagName)) {
        mySeverity = QualityToolMessage.Severity.WARNING;
      }
      myLineNumber = parseLineNumber(attributes.getValue(LINE_NUMBER_ATTR));
      mySniffName = attributes.getValue(SNIFF_NAME_ATTR);
      // Only the exact string "1" counts as fixable; a missing attribute gives false.
      myFixable = StringUtil.equals(attributes.getValue(FIXABLE_NAME_ATTR), "1");
    }

    @Override
    public String getMessageText() {
      final String messageText = super.getMessageText();
      // With sniff names enabled and a source S present, the text becomes "S: " followed by the
      // original message.
      if (myShowSniffNames && mySniffName != null) {
        return mySniffName + ": " + messageText;
      }
      return messageText;
    }
  }
}
