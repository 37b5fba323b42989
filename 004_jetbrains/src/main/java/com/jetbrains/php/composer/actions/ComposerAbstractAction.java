package com.jetbrains.php.composer.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.php.composer.ComposerDataService;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of the Composer actions: finds the project's composer.json, refreshes it and hands it to the action.
 */
public abstract class ComposerAbstractAction extends AnAction {
  protected abstract void doPerformAction(@NotNull Project project, @NotNull VirtualFile configFile, @NotNull String placeForStatistics);

  /** Refreshes composer.json and the composer.lock beside it, then runs the callback. */
  protected static void refreshConfigAndLockFiles(@NotNull VirtualFile configFile, Runnable callback) {
    VirtualFile parent = configFile.getParent();
    VirtualFile lockFile = parent == null ? null : parent.findChild("composer.lock");
    VfsUtil.markDirtyAndRefresh(false, false, false, lockFile == null ? new VirtualFile[]{configFile} : new VirtualFile[]{configFile, lockFile});
    callback.run();
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    Project project = e.getProject();
    VirtualFile configFile = project == null ? null : findConfigFile(project, e.getData(CommonDataKeys.VIRTUAL_FILE));
    if (configFile == null) return;
    VfsUtil.markDirtyAndRefresh(false, false, false, configFile);
    doPerformAction(project, configFile, e.getPlace());
  }

  /** The composer.json the action was invoked on, else the one the project's Composer settings name. */
  @Nullable
  private static VirtualFile findConfigFile(@NotNull Project project, @Nullable VirtualFile file) {
    if (file != null && "composer.json".equals(file.getName())) return file;
    String path = ComposerDataService.getInstance(project).getConfigPath();
    return path == null ? null : LocalFileSystem.getInstance().refreshAndFindFileByPath(path);
  }
}
