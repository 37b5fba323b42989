// Stand-in for the host platform's Annotation: only the members this code base calls.
package com.intellij.lang.annotation;

import com.intellij.codeInsight.daemon.HighlightDisplayKey;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class Annotation {
  private final HighlightSeverity mySeverity;
  private final String myMessage;
  private final PsiElement myElement;
  private final List<IntentionAction> myQuickFixes = new ArrayList<>();

  public Annotation(PsiElement element, HighlightSeverity severity, String message) {
    myElement = element;
    mySeverity = severity;
    myMessage = message;
  }

  public HighlightSeverity getSeverity() {
    return mySeverity;
  }

  public String getMessage() {
    return myMessage;
  }

  public void setTextAttributes(TextAttributesKey key) {
  }

  private TextRange myTextRange;

  /** Where the annotation stands in the file, when the holder knew it. */
  public TextRange getTextRange() {
    return myTextRange;
  }

  public void setTextRange(TextRange range) {
    myTextRange = range;
  }

  public void setEnforcedTextAttributes(com.intellij.openapi.editor.markup.TextAttributes attributes) {
  }

  public void setFileLevelAnnotation(boolean isFileLevelAnnotation) {
  }

  public void setNeedsUpdateOnTyping(boolean b) {
  }

  public void registerFix(IntentionAction fix) {
    myQuickFixes.add(fix);
  }

  public void setHighlightType(com.intellij.codeInspection.ProblemHighlightType highlightType) {
  }

  /** The element the annotation was created on; null for one made on a range. */
  public PsiElement getElement() {
    return myElement;
  }

  /** The inspection's fix, offered as an action that applies it to the problem. */
  public void registerFix(@NotNull LocalQuickFix fix, TextRange range, HighlightDisplayKey key, @NotNull ProblemDescriptor problemDescriptor) {
    registerFix(new IntentionAction() {
      @Override
      public String getText() {
        return fix.getName();
      }

      @Override
      public String getFamilyName() {
        return fix.getFamilyName();
      }

      @Override
      public boolean isAvailable(Project project, Editor editor, PsiFile file) {
        return true;
      }

      @Override
      public void invoke(Project project, Editor editor, PsiFile file) {
        fix.applyFix(project, problemDescriptor);
      }

      @Override
      public boolean startInWriteAction() {
        return fix.startInWriteAction();
      }
    });
  }

  /** The fixes the highlight offers, in the order they were registered. */
  public List<IntentionAction> getQuickFixes() {
    return myQuickFixes;
  }
}
