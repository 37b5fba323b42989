/*
 * Holds one diagnostic reported by an external quality tool: its text, severity, location in the
 * checked file and optional quick fixes. The location is either given as a text range or derived
 * from a 1-based line number through the owning QualityToolMessageProcessor. That processor's file
 * supplies the document, and its prefix is added when the text is read. The processor sets the
 * highlight level when it accepts the message, and parsers can extend or rewrite the text with
 * append and substitute.
 */
package com.jetbrains.php.tools.quality;

import com.intellij.codeHighlighting.HighlightDisplayLevel;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDocumentManager;

import org.jetbrains.annotations.NotNull;

/**
 * Parsed message from quality check tool
 */
public class QualityToolMessage {
  public enum Severity {
    INTERNAL_ERROR, ERROR, WARNING
  }

  /**
   * -1 marks a message built from a text range, whose line getLineNum then computes.
   */
  private int lineNum = -1;
  /**
   * Both fields are still zero while the constructor computes the range, so a line-based message
   * covers the whole line; assigning them later does not move the stored range.
   */
  public int column;
  public int length;

  private StringBuilder messageText;
  private final QualityToolMessageProcessor messageProcessor;

  private final TextRange myTextRange;
  @NotNull
  private final Severity severity;

  @NotNull
  private HighlightDisplayLevel displayLevel = HighlightDisplayLevel.ERROR;
  void setDisplayLevel(@NotNull HighlightDisplayLevel displayLevel) {
    this.displayLevel = displayLevel;
  }

  @NotNull
  public HighlightDisplayLevel getDisplayLevel() {
    return displayLevel;
  }

  private IntentionAction[] quickFix;


  public QualityToolMessage(QualityToolMessageProcessor messageProcessor, int lineNum, Severity severity, String messageText,
                            IntentionAction... quickFix) {
    this.lineNum = lineNum;
    this.myTextRange = lineNumberToRange(lineNum - 1, messageProcessor);
    this.severity = severity != null ? severity : Severity.WARNING;
    this.messageText = new StringBuilder(messageText);
    this.messageProcessor = messageProcessor;
    this.quickFix = quickFix;
  }

  public QualityToolMessage(QualityToolMessageProcessor messageProcessor, TextRange textRange, Severity severity, String messageText,
                            IntentionAction... quickFix) {
    myTextRange = textRange;
    this.severity = severity != null ? severity : Severity.WARNING;
    this.messageText = new StringBuilder(messageText);
    this.messageProcessor = messageProcessor;
    this.quickFix = quickFix;
  }

  /**
   * Joins continuation text with one space and trims the added piece, so "Undefined" plus "
   * variable $x " becomes "Undefined variable $x".
   */
  public void append(String messageText) {
    if (this.messageText.length() > 0) {
      this.messageText.append(' ');
    }
    this.messageText.append(messageText.trim());
  }

  private TextRange lineNumberToRange(int lineNum, QualityToolMessageProcessor messageProcessor) {
    Document doc = PsiDocumentManager.getInstance(messageProcessor.getFile().getProject()).getDocument(messageProcessor.getFile());
    if (doc != null && lineNum >= 0 && lineNum < doc.getLineCount()) {
      int startOffset = doc.getLineStartOffset(lineNum) + column;
      int endOffset = length > 0 ? startOffset + length : doc.getLineEndOffset(lineNum);
      return TextRange.create(startOffset, endOffset);
    }
    return TextRange.EMPTY_RANGE;
  }

  private int rangeToLineNumber(TextRange range) {
    Document doc = PsiDocumentManager.getInstance(messageProcessor.getFile().getProject()).getDocument(messageProcessor.getFile());
    final int offset = range.getStartOffset();
    return doc != null && offset < doc.getTextLength() ? doc.getLineNumber(offset) : 0;
  }

  public int getLineNum() {
    // Returns the number given to the first constructor unchanged, otherwise the 0-based line
    // derived from the range.
    return lineNum != -1 ? lineNum : rangeToLineNumber(myTextRange);
  }

  public TextRange getTextRange() {
    return myTextRange;
  }

  public String getMessageText() {
    String prefix = messageProcessor.getMessagePrefix();
    // With prefix "phpcs" and text "Missing doc" the result is "phpcs: Missing doc".
    return prefix == null ? messageText.toString() : prefix + ": " + messageText;
  }

  public boolean isInternalError() {
    return Severity.INTERNAL_ERROR.equals(severity);
  }

  public void substitute(String sample, String replacement) {
    final String messageString = messageText.toString();
    if (messageString.contains(sample)) {
      messageText = new StringBuilder(messageString.replace(sample, replacement));
    }
  }

  @NotNull
  public Severity getSeverity() {
    return severity;
  }

  @NotNull
  public IntentionAction[] getQuickFix() {
    // Callers always get an array, even when null was passed or set.
    return quickFix != null ? quickFix : IntentionAction.EMPTY_ARRAY;
  }

  public void setQuickFix(@NotNull IntentionAction[] quickFix) {
    this.quickFix = quickFix;
  }
}
