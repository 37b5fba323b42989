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

/** An action of the inspection results view that fixes the selected problem elements. */
public class QuickFixAction extends AnAction {
  @NotNull protected final InspectionToolWrapper myToolWrapper;

  protected QuickFixAction(@NotNull String text, @Nullable Icon icon, @Nullable KeyStroke keyStroke, @NotNull InspectionToolWrapper toolWrapper) {
    super(text, null, icon);
    myToolWrapper = toolWrapper;
  }

  /** The results view the event comes from, from the event's data. */
  @Nullable
  public static InspectionResultsView getInvoker(@NotNull AnActionEvent e) {
    return e.getData(InspectionResultsView.DATA_KEY);
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    InspectionResultsView view = getInvoker(e);
    if (view != null) applyFix(view.getTree().getSelectedElements());
  }

  /** Fixes the elements; true when the results view should be refreshed. */
  protected boolean applyFix(@NotNull RefEntity[] refElements) {
    return true;
  }

  /** Takes the fixed elements out of the reference graph. */
  protected static void removeElements(@NotNull RefEntity[] refElements, @NotNull com.intellij.openapi.project.Project project,
                                       @NotNull InspectionToolWrapper toolWrapper) {
    java.util.List<com.intellij.codeInspection.reference.RefElement> deleted = new java.util.ArrayList<>();
    for (RefEntity refElement : refElements) {
      if (refElement instanceof com.intellij.codeInspection.reference.RefElement && !deleted.contains(refElement)) {
        refElement.getRefManager().removeRefElement((com.intellij.codeInspection.reference.RefElement)refElement, deleted);
      }
    }
  }
}
