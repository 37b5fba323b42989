// Stand-in for the PHP plug-in's PhpDebuggerEditorsProvider: only the members this code base calls.
package com.jetbrains.php.debug;

public class PhpDebuggerEditorsProvider implements com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider {
  public static final com.intellij.openapi.util.Key<Boolean> PHP_INTERACTIVE_CONSOLE = com.intellij.openapi.util.Key.create("PHP_INTERACTIVE_CONSOLE");

  public static com.intellij.psi.PsiElement getContextElement(com.intellij.openapi.project.Project project, com.intellij.xdebugger.XSourcePosition position) {
    return null;
  }
}
