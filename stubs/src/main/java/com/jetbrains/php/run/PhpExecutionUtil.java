// Stand-in for the PHP plug-in's PhpExecutionUtil: only the members this code base calls.
package com.jetbrains.php.run;

public class PhpExecutionUtil {
  /** Runs the command line here and returns what it printed; a run past the timeout is killed. */
  @org.jetbrains.annotations.NotNull
  public static com.intellij.execution.process.ProcessOutput getProcessOutput(
    com.intellij.openapi.project.Project project, com.jetbrains.php.config.interpreters.PhpSdkAdditionalData data,
    @org.jetbrains.annotations.NotNull com.intellij.execution.configurations.GeneralCommandLine commandLine, String title,
    javax.swing.JComponent parent, int timeout) throws com.intellij.execution.ExecutionException {
    return new com.intellij.execution.process.CapturingProcessHandler(commandLine).runProcess(timeout);
  }

  public static void addMessageFilters(com.intellij.openapi.project.Project project, com.intellij.execution.ui.ConsoleView console,
                                       com.jetbrains.php.util.pathmapper.PhpPathMapper pathMapper) {
  }
}
