// Stand-in for the host platform's ProblemDescriptor: only the members this code base calls.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElement;
import com.intellij.openapi.util.TextRange;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A problem found in a PSI element, with its fixes. */
public class ProblemDescriptor implements CommonProblemDescriptor {
  private final PsiElement myElement;
  private final String myDescription;
  private final ProblemHighlightType myHighlightType;
  private final LocalQuickFix[] myFixes;

  /**
   * The range in the element is dropped in this stub, unlike the platform's descriptors, which
   * keep a text range inside the element for highlighting.
   */
  public ProblemDescriptor(@NotNull PsiElement element, @NotNull String description, @NotNull ProblemHighlightType highlightType,
                           @Nullable TextRange rangeInElement, @NotNull LocalQuickFix... fixes) {
    myElement = element;
    myDescription = description;
    myHighlightType = highlightType;
    myFixes = fixes;
  }

  public PsiElement getPsiElement() {
    return myElement;
  }

  public PsiElement getStartElement() {
    return myElement;
  }

  @NotNull
  public ProblemHighlightType getHighlightType() {
    return myHighlightType;
  }

  @NotNull
  @Override
  public String getDescriptionTemplate() {
    return myDescription;
  }

  @Override
  public LocalQuickFix[] getFixes() {
    return myFixes;
  }
}
