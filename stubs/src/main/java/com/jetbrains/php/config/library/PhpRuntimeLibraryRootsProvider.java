// Stand-in for the PHP plug-in's PhpRuntimeLibraryRootsProvider: only the members this code base calls.
package com.jetbrains.php.config.library;

public interface PhpRuntimeLibraryRootsProvider {

  /** A file of the bundled PHP runtime stubs; the stand-in bundles none. */
  static com.intellij.openapi.vfs.VirtualFile findFile(String relativePath, com.intellij.openapi.project.Project project) {
    return null;
  }
}
