// Stand-in for the host platform's AnalysisScope: only the members this code base calls.
package com.intellij.analysis;

/** The files an inspection run covers: the whole project. */
public class AnalysisScope {
  private final com.intellij.openapi.project.Project myProject;

  public AnalysisScope(@org.jetbrains.annotations.NotNull com.intellij.openapi.project.Project project) {
    myProject = project;
  }

  public boolean contains(@org.jetbrains.annotations.NotNull com.intellij.psi.PsiElement element) {
    return element.getProject() == myProject;
  }
}
