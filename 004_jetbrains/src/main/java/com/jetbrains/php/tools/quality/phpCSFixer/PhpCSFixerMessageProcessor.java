/*
 * Turns PHP CS Fixer XML report output into editor warnings. Each chunk framed by the report start
 * and end markers is parsed by a SAX handler. The handler joins the names of applied fixers into
 * the message text and collects the element text, a unified diff. The diff hunks are mapped back
 * to line ranges of the current document. Each range becomes a warning offering the reformat-file
 * action, and a range already reported by this instance is not reported again.
 */
package com.jetbrains.php.tools.quality.phpCSFixer;

import com.intellij.codeHighlighting.HighlightDisplayLevel;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDocumentManager;
import com.jetbrains.php.tools.quality.QualityToolAnnotatorInfo;
import com.jetbrains.php.tools.quality.QualityToolMessage;
import com.jetbrains.php.tools.quality.QualityToolXmlMessageProcessor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class PhpCSFixerMessageProcessor extends QualityToolXmlMessageProcessor {
  private final static String WARNING_MESSAGE_START = "<report";
  private final static String WARNING_MESSAGE_END = "</report>";
  private final static String APPLIED_FIXER = "applied_fixer";
  private static final String PHP_CS_FIXER = "PHP CS Fixer";
  public static final PhpCSFixerReformatFileAction REFORMAT_FILE_ACTION = new PhpCSFixerReformatFileAction();

  private final static Logger LOG = Logger.getInstance(QualityToolXmlMessageProcessor.class);

  /**
   * Ranges already turned into messages by this processor, shared across all reports it parses so
   * the same range yields only one message.
   */
  private final Set<TextRange> lineMessages = new HashSet<TextRange>();

  protected PhpCSFixerMessageProcessor(QualityToolAnnotatorInfo info, int maxMessages) {
    super(info, maxMessages);
  }

  @Override
  protected void processMessage(InputSource message) throws SAXException, IOException {
    // A new handler per report, so the diff buffer starts empty each time.
    final MultiLineXMLMessageHandler messageHandler = new MultiLineXMLMessageHandler();
    mySAXParser.parse(message, messageHandler);
    // A report with no diff text or no applied fixer name produces no messages.
    if (messageHandler.isStatusValid()) {
      for (TextRange textRange : messageHandler.getTextRanges()) {
        // Every range from one report gets the same severity and the same comma-joined fixer names
        // as text.
        final QualityToolMessage qualityToolMessage = new QualityToolMessage(this, textRange, messageHandler.getSeverity(),
                                                                             messageHandler.getMessageText(),
                                                                             new IntentionAction[]{REFORMAT_FILE_ACTION});
        if (!lineMessages.contains(textRange)) {
          lineMessages.add(textRange);
          addMessage(qualityToolMessage);
        }
      }
    }
  }

  @Override
  public boolean processStdErrMessages() {
    // Error output from the tool is not turned into messages.
    return false;
  }

  @Override
  protected QualityToolXmlMessageProcessor.XMLMessageHandler getXmlMessageHandler() {
    return new MultiLineXMLMessageHandler();
  }

  @Override
  public int getMessageStart(@NotNull final String line) {
    // Returns -1 when the line holds no report start, as String.indexOf does.
    return line.indexOf(WARNING_MESSAGE_START);
  }

  @Override
  public int getMessageEnd(@NotNull final String line) {
    return line.indexOf(WARNING_MESSAGE_END);
  }

  @Override
  @Nullable
  protected String getMessagePrefix() {
    return PHP_CS_FIXER;
  }

  @Override
  @Nullable
  protected HighlightDisplayLevel severityToDisplayLevel(@NotNull QualityToolMessage.Severity severity) {
    return null;
  }

  @NotNull
  @Override
  protected String getQuickFixFamilyName() {
    return PHP_CS_FIXER;
  }

  @Override
  protected Configurable getToolConfigurable(@NotNull final Project project) {
    return new PhpCSFixerConfigurable(project);
  }

  private class MultiLineXMLMessageHandler extends QualityToolXmlMessageProcessor.XMLMessageHandler {
    /**
     * Collects all character data of the report, including the diff body. It appends rather than
     * replaces because SAX may deliver text in several chunks.
     */
    final StringBuilder myDiffBuf = new StringBuilder();

    @Override
    public void characters(char[] ch, int start, int length) {
      myDiffBuf.append(ch, start, length);
    }

    /**
     * Maps zero-based start and end line numbers to an offset range, with the end clamped to the
     * text length. Returns an empty range when the file has no document.
     */
    private TextRange createTextRange(final int startLineNum, final int endLineNum) {
      final PsiDocumentManager documentManager = PsiDocumentManager.getInstance(getFile().getProject());
      final Document doc = documentManager.getDocument(getFile());
      if (doc == null) {
        return TextRange.EMPTY_RANGE;
      }
      final int offset = doc.getLineEndOffset(endLineNum);
      return TextRange.create(doc.getLineStartOffset(startLineNum), offset < doc.getTextLength() ? offset : doc.getTextLength());
    }

    @Override
    protected void parseTag(@NotNull final String tagName, @NotNull final Attributes attributes) {
      if (tagName.equals(APPLIED_FIXER)) {
        if (myMessageBuf.length() != 0) {
          myMessageBuf.append(", ");
        }
        myMessageBuf.append(attributes.getValue("name"));
      }
      mySeverity = QualityToolMessage.Severity.WARNING;
    }

    /**
     * Walks the diff while tracking the zero-based original line number. A run of "-" lines ended
     * by a "+" line yields a range from the first removed line to the last. For example, "@@ -3,4
     * +3,4 @@" sets the counter to 2. A context line then makes it 3, "-b" starts a run at 3 and
     * moves the counter to 4, and "+c" adds the range (3, 3), which is line b.
     */
    public List<TextRange> getTextRanges() {
      List<TextRange> myTextRanges = new ArrayList<TextRange>();
      int modifiedLine = 0;
      int startModifiedLine = -1;
      boolean diffStarted = false;
      final String[] diffLines = StringUtil.splitByLines(myDiffBuf.toString(), false);
      for (final String line : diffLines) {
        // A hunk header "@@ -start,count ..." gives the original line the hunk begins at
        if (StringUtil.contains(line, "@@")) {
          final String[] versions = line.split("@@");
          if (versions.length > 1) {
            final String version = versions[1];
            if (StringUtil.contains(version, "-") && StringUtil.contains(version, ",")) {
              try {
                // Parses the number between "-" and the first comma, minus one. Headers without a
                // comma are not recognised, and an unparseable number gives -1.
                modifiedLine = StringUtil.parseInt(version.substring(StringUtil.indexOf(version, "-") + 1, StringUtil.indexOf(version, ",")), 0) - 1;
                diffStarted = true;
                // Skips the header so it does not advance the line counter.
                continue;
              }
              catch (Exception exception) {
                LOG.warn("Wrong version format:" + getFile().getVirtualFile().getCanonicalPath());
              }
            }
          }
        }
        if (diffStarted) {
          // Only the first "-" line of a run sets its start.
          if (StringUtil.startsWith(line, "-") && startModifiedLine == -1 && modifiedLine >= 0) {
            startModifiedLine = modifiedLine;
          }
          else if (StringUtil.startsWith(line, "+") && startModifiedLine != -1 && modifiedLine > 0) {
            try {
              // An invalid line number makes the range creation throw. The error is logged and
              // that range is dropped.
              myTextRanges.add(createTextRange(startModifiedLine, modifiedLine - 1));
            }
            catch (Exception e) {
              LOG.warn("Invalid range: " + getFile().getVirtualFile().getCanonicalPath() + " " + e.toString());
            }
            startModifiedLine = -1;
          }
          // Only lines of the original file advance the counter. Context and "-" lines do; added
          // lines and backslash "no newline" markers do not.
          if (!StringUtil.startsWith(line, "+") && !StringUtil.startsWith(line, "\\")) {
            modifiedLine++;
          }
        }
      }
      return myTextRanges;
    }

    @Override
    public boolean isStatusValid() {
      // Both a diff and at least one applied fixer name are needed for a report to count.
      return myDiffBuf.length() > 0 && myMessageBuf.length() > 0;
    }
  }
}
