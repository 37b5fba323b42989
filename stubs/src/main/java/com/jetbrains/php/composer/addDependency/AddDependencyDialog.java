// Stand-in for the PHP plug-in's AddDependencyDialog: only the members this code base calls.
package com.jetbrains.php.composer.addDependency;

public class AddDependencyDialog {
  public AddDependencyDialog(com.intellij.openapi.project.Project project, com.intellij.openapi.vfs.VirtualFile configFile,
                             java.util.Collection<com.jetbrains.php.composer.InstalledPackageData> installedPackages) {
  }

  /** The stand-in host shows no dialogs. */
  public void show() {
  }
}
