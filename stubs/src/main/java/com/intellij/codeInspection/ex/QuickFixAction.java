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

  /** The results view the action is invoked from. */
  @Nullable
  public static InspectionResultsView getInvoker(@NotNull AnActionEvent e) {
    return e.getData(InspectionResultsView.DATA_KEY);
  }

  /** Applies the fix to the elements selected in the results view. */
  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    InspectionResultsView view = getInvoker(e);
    if (view != null) applyFix(view.getTree().getSelectedElements());
  }

  /** Whether the fix may go on with the elements: their files can be written, as every file can in the stand-in host. */
  protected boolean applyFix(@NotNull RefEntity[] refElements) {
    return true;
  }

  /** Takes the fixed elements out of the reference graph. */
  protected static void removeElements(@NotNull RefEntity[] refElements, @NotNull com.intellij.openapi.project.Project project,
                                       @NotNull InspectionToolWrapper toolWrapper) {
    for (RefEntity refElement : refElements) {
      if (refElement instanceof com.intellij.codeInspection.reference.RefElement) {
        refElement.getRefManager().removeRefElement((com.intellij.codeInspection.reference.RefElement)refElement, new java.util.ArrayList<>());
      }
    }
  }
}
