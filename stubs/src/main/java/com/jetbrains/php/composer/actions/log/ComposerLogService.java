// Stand-in for the PHP plug-in's ComposerLogService: only the members this code base calls.
package com.jetbrains.php.composer.actions.log;

/** The Composer log: the stand-in host shows no log, so reports are dropped. */
public class ComposerLogService {
  public static ComposerLogService getInstance(com.intellij.openapi.project.Project project) {
    return new ComposerLogService();
  }

  public void report(String message, ComposerLogMessageBuilder.Settings settings, boolean showBalloon, Object group, boolean isError) {
  }

  public ConsoleView getConsoleView() {
    return new ConsoleView();
  }

  public static class ConsoleView {
    public void show(Object place) {
    }
  }
}
