package com.jetbrains.php.tools.quality;

import com.intellij.codeHighlighting.HighlightDisplayLevel;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Turns a tool run's messages into annotations on the file: an internal error becomes one file-level annotation,
 * every other message one at its range with its display level.
 */
public class QualityToolAnnotationAppender {
  /**
   * Where the annotations go.
   */
  public interface AnnotationTarget {
    void createAnnotation(HighlightDisplayLevel severity, TextRange range, String messageText, IntentionAction... actions);

    void creteInternalErrorAnnotation(@NotNull PsiFile file, @NotNull String messageText, IntentionAction... quickFix);
  }

  private final PsiFile myFile;
  private final AnnotationTarget myTarget;

  public QualityToolAnnotationAppender(PsiFile file, AnnotationTarget target) {
    myFile = file;
    myTarget = target;
  }

  public void apply(@Nullable QualityToolMessageProcessor messageProcessor) {
    if (messageProcessor == null) {
      return;
    }
    for (QualityToolMessage message : messageProcessor.getMessages()) {
      if (message.isInternalError()) {
        myTarget.creteInternalErrorAnnotation(myFile, message.getMessageText(), message.getQuickFix());
      }
      else {
        myTarget.createAnnotation(message.getDisplayLevel(), message.getTextRange(), message.getMessageText(), message.getQuickFix());
      }
    }
  }
}
