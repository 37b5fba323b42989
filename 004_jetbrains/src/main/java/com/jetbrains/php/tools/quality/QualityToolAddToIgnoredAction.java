package com.jetbrains.php.tools.quality;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Adds the selected files to a tool's ignored files, so the tool no longer runs on them, then opens the tool's
 * ignored-files page with those files selected.
 */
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
    Project project = e.getProject();
    VirtualFile[] selected = e.getData(CommonDataKeys.VIRTUAL_FILE_ARRAY);
    if (project == null || selected == null) {
      return;
    }
    QualityToolBlackList blackList = getBlackList(project);
    List<VirtualFile> files = new ArrayList<>();
    for (VirtualFile file : selected) {
      // folders are not ignored as a whole; a file already in the list is selected again
      if (!file.isDirectory()) {
        blackList.addFile(file);
        files.add(file);
      }
    }
    if (!files.isEmpty()) {
      QualityToolsIgnoreFilesConfigurable configurable = getIgnoredFilesConfigurable(project);
      ShowSettingsUtil.getInstance().editConfigurable(project, configurable, () -> configurable.selectFiles(files));
    }
  }
}
