// Stand-in for the PHP plug-in's ComposerAbstractAction: only the members this code base calls.
package com.jetbrains.php.composer.actions;

public abstract class ComposerAbstractAction extends com.intellij.openapi.actionSystem.AnAction {
  protected abstract void doPerformAction(@org.jetbrains.annotations.NotNull com.intellij.openapi.project.Project project,
                                          @org.jetbrains.annotations.NotNull com.intellij.openapi.vfs.VirtualFile configFile,
                                          @org.jetbrains.annotations.NotNull String placeForStatistics);

  /** Refreshes composer.json and composer.lock, then runs the callback; nothing is cached here, so it runs at once. */
  protected static void refreshConfigAndLockFiles(@org.jetbrains.annotations.NotNull com.intellij.openapi.vfs.VirtualFile configFile, Runnable callback) {
    callback.run();
  }

  @Override
  public void actionPerformed(@org.jetbrains.annotations.NotNull com.intellij.openapi.actionSystem.AnActionEvent e) {
  }
}
