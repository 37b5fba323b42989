// Stand-in for the PHP plug-in's QualityToolAddToIgnoredAction: only the members this code base calls.
package com.jetbrains.php.tools.quality;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/** The action that adds the selected files to a tool's ignored files: plain in this stand-in. */
public abstract class QualityToolAddToIgnoredAction extends AnAction {
  @NotNull
  protected abstract QualityToolBlackList getBlackList(Project project);

  @NotNull
  protected abstract String getToolName();

  @NotNull
  protected abstract QualityToolProjectConfigurableForm getToolConfigurable(@NotNull Project project);

  protected abstract QualityToolsIgnoreFilesConfigurable getIgnoredFilesConfigurable(@NotNull Project project);

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
  }
}
