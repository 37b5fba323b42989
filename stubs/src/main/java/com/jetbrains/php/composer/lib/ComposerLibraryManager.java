// Stand-in for the PHP plug-in's ComposerLibraryManager: only the members this code base calls.
package com.jetbrains.php.composer.lib;

public class ComposerLibraryManager {
  public static ComposerLibraryManager getInstance(com.intellij.openapi.project.Project project) {
    return new ComposerLibraryManager();
  }

  /** The project's vendor folder: the stand-in runs no Composer, so it knows none. */
  public com.intellij.openapi.vfs.VirtualFile refreshVendorDir(boolean refresh, Object callback) {
    return null;
  }
}
