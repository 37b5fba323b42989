// Stand-in for the host platform's InspectionToolPresentation: only the members this code base calls.
package com.intellij.codeInspection.ui;

import com.intellij.codeInspection.ex.QuickFixAction;
import com.intellij.codeInspection.reference.RefElement;
import com.intellij.codeInspection.reference.RefEntity;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What a tool shows in the inspection results: its problem elements and fixes. */
public interface InspectionToolPresentation extends com.intellij.codeInspection.ProblemDescriptionsProcessor {
  void updateContent();

  @NotNull
  QuickFixAction[] getQuickFixes(@NotNull RefEntity... refElements);

  @Nullable
  HighlightSeverity getSeverity(@NotNull RefElement element);

  /** The severity the presentation gives the entity, warning when it gives none. */
  @NotNull
  static HighlightSeverity getSeverity(@Nullable RefEntity entity, @Nullable PsiElement psiElement, @NotNull InspectionToolPresentation presentation) {
    HighlightSeverity severity = entity instanceof RefElement ? presentation.getSeverity((RefElement)entity) : null;
    return severity != null ? severity : HighlightSeverity.WARNING;
  }
}
