// Stand-in for the host platform's QuickFixAction: only the members this code base calls.
package com.intellij.codeInspection.ex;

import com.intellij.codeInspection.reference.RefEntity;
import com.intellij.codeInspection.ui.InspectionResultsView;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import javax.swing.Icon;
import javax.swing.KeyStroke;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QuickFixAction extends AnAction {
  @NotNull protected final InspectionToolWrapper myToolWrapper;

  protected QuickFixAction(@NotNull String text, @Nullable Icon icon, @Nullable KeyStroke keyStroke, @NotNull InspectionToolWrapper toolWrapper) {
    super(text, null, icon);
    myToolWrapper = toolWrapper;
  }

  @Nullable
  public static InspectionResultsView getInvoker(@NotNull AnActionEvent e) {
    return null;
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
  }

  protected boolean applyFix(@NotNull RefEntity[] refElements) {
    return false;
  }

  protected static void removeElements(@NotNull RefEntity[] refElements, @NotNull com.intellij.openapi.project.Project project,
                                       @NotNull InspectionToolWrapper toolWrapper) {
  }
}
