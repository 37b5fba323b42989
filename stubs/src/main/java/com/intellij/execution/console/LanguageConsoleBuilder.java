// Stand-in for the host platform's LanguageConsoleBuilder: only the members this code base calls.
package com.intellij.execution.console;

public class LanguageConsoleBuilder {
  public LanguageConsoleBuilder processHandler(com.intellij.execution.process.ProcessHandler processHandler) {
    return this;
  }

  public LanguageConsoleBuilder initActions(BaseConsoleExecuteActionHandler executeActionHandler, String historyType) {
    return this;
  }

  public LanguageConsoleBuilder oneLineInput(boolean oneLineInput) {
    return this;
  }

  public LanguageConsoleBuilder psiFileFactory(
    java.util.function.BiFunction<com.intellij.openapi.vfs.VirtualFile, com.intellij.openapi.project.Project, com.intellij.psi.PsiFile> factory) {
    return this;
  }

  public LanguageConsoleBuilder processInputStateKey(String value) {
    return this;
  }

  /** The stand-in host has no console UI. */
  public LanguageConsoleView build(com.intellij.openapi.project.Project project, com.intellij.lang.Language language) {
    return null;
  }
}
