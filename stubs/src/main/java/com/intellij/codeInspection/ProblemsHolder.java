// Stand-in for the host platform's ProblemsHolder: only the members this code base calls.
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Collects the problems an inspection's visitor registers in one file. */
public class ProblemsHolder {
  private final PsiFile myFile;
  private final List<ProblemDescriptor> myProblems = new ArrayList<>();

  /**
   * The manager and the on-the-fly flag are ignored in this stub, while the platform's holder
   * keeps both and reports the flag through isOnTheFly.
   */
  public ProblemsHolder(@NotNull InspectionManager manager, @NotNull PsiFile file, boolean onTheFly) {
    myFile = file;
  }

  public void registerProblem(@NotNull PsiElement element, @NotNull String description, @NotNull LocalQuickFix... fixes) {
    registerProblem(element, description, ProblemHighlightType.GENERIC_ERROR_OR_WARNING, null, fixes);
  }

  public void registerProblem(@NotNull PsiElement element, @NotNull String description, @NotNull ProblemHighlightType highlightType,
                              @NotNull LocalQuickFix... fixes) {
    registerProblem(element, description, highlightType, null, fixes);
  }

  public void registerProblem(@NotNull PsiElement element, @NotNull String description, @NotNull ProblemHighlightType highlightType,
                              @Nullable TextRange rangeInElement, @NotNull LocalQuickFix... fixes) {
    registerProblem(new ProblemDescriptor(element, description, highlightType, rangeInElement, fixes));
  }

  public void registerProblem(@NotNull ProblemDescriptor problemDescriptor) {
    myProblems.add(problemDescriptor);
  }

  @NotNull
  public List<ProblemDescriptor> getResults() {
    return myProblems;
  }

  @NotNull
  public PsiFile getFile() {
    return myFile;
  }

  public Project getProject() {
    return myFile.getProject();
  }

  public void registerProblem(@NotNull PsiElement element, @Nullable TextRange rangeInElement, @NotNull String description,
                              @NotNull LocalQuickFix... fixes) {
    registerProblem(element, description, ProblemHighlightType.GENERIC_ERROR_OR_WARNING, rangeInElement, fixes);
  }
}
