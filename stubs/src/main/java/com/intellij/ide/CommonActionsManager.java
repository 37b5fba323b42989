// Stand-in for the host platform's CommonActionsManager: only the members this code base calls.
package com.intellij.ide;

import org.jetbrains.annotations.NotNull;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.AnAction;
public class CommonActionsManager {
  private static final CommonActionsManager ourInstance = new CommonActionsManager();

  public static CommonActionsManager getInstance() {
    return ourInstance;
  }

  /** The host's dialogs are not shown here: the action does nothing. */
  public AnAction createExportToTextFileAction(@NotNull ExporterToTextFile exporter) {
    return new AnAction("Export to Text File") {
      @Override
      public void actionPerformed(@NotNull AnActionEvent e) {
      }
    };
  }

  /** Help is not shown here: the action does nothing. */
  public AnAction createHelpAction(String helpId) {
    return new AnAction("Help") {
      @Override
      public void actionPerformed(@NotNull AnActionEvent e) {
      }
    };
  }
}
