// Stand-in for the PHP plug-in's PhpUnitGenerateMethodActionBase: only the members this code base calls.
package com.jetbrains.php.phpunit.codeGeneration;

/** Generates a method in a PHPUnit test class from a file template; no editor runs it in the stand-in host. */
public abstract class PhpUnitGenerateMethodActionBase extends com.intellij.openapi.actionSystem.AnAction {
  @org.jetbrains.annotations.NotNull
  protected abstract String getTemplateName();

  @org.jetbrains.annotations.NotNull
  protected abstract java.util.Properties getProperties(com.jetbrains.php.lang.psi.elements.PhpClass testClass);

  protected abstract void fillVariablesSegments(@org.jetbrains.annotations.NotNull String methodText,
                                                @org.jetbrains.annotations.NotNull com.intellij.codeInsight.template.Template methodTemplate);

  @Override
  public void actionPerformed(@org.jetbrains.annotations.NotNull com.intellij.openapi.actionSystem.AnActionEvent e) {
  }
}
