/*
 * Opens the add-dependency dialog for a composer config file. It records the action in statistics,
 * then passes refreshConfigAndLockFiles a callback that queues the dialog through invokeLater,
 * seeded with the packages currently read from the config. Once show returns, it calls
 * refreshConfigAndLockFiles again, this time with a callback that refreshes the vendor directory.
 */
package com.jetbrains.php.composer.addDependency;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.php.composer.ComposerConfigUtils;
import com.jetbrains.php.composer.ComposerUtils;
import com.jetbrains.php.composer.actions.ComposerAbstractAction;
import com.jetbrains.php.composer.statistics.ComposerActionStatistics;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class ComposerAddDependencyAction extends ComposerAbstractAction {

  @NonNls public static final String ID = "ComposerAddDependencyAction";

  @Override
  protected void doPerformAction(@NotNull Project project, @NotNull VirtualFile configFile, @NotNull String placeForStatistics) {
    ComposerActionStatistics.reportAction("addDependencyDialog", placeForStatistics, project);
    // invokeLater puts the dialog on the UI thread, whichever thread runs the refresh callback.
    refreshConfigAndLockFiles(configFile, () -> ApplicationManager.getApplication().invokeLater(() -> {
      new AddDependencyDialog(project, configFile, ComposerConfigUtils.getInstalledPackagesFromConfig(configFile)).show();
      refreshConfigAndLockFiles(configFile, () -> ComposerUtils.refreshVendorDir(configFile));
    }));
  }
}
