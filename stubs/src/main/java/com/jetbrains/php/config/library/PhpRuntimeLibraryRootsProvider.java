// Stand-in for the PHP plug-in's PhpRuntimeLibraryRootsProvider: only the members this code base calls.
package com.jetbrains.php.config.library;

public interface PhpRuntimeLibraryRootsProvider {

  /** Tells the project its PHP runtime roots changed; the stand-in host has no roots to refresh. */
  static void fireRootsChanged(com.intellij.openapi.project.Project project) {
  }

  static void applyNewStubsPath(String oldPath, String newPath, com.intellij.openapi.project.Project project) {
  }

  /** A file of the bundled PHP runtime stubs; the stand-in bundles none. */
  static com.intellij.openapi.vfs.VirtualFile findFile(String relativePath, com.intellij.openapi.project.Project project) {
    return null;
  }
}
