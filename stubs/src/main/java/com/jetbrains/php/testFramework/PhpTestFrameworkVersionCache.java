// Stand-in for the PHP plug-in's PhpTestFrameworkVersionCache: only the members this code base calls.
package com.jetbrains.php.testFramework;

public class PhpTestFrameworkVersionCache {
  /** The framework version last read from its executable: the stand-in runs none, so it knows none. */
  public static com.intellij.openapi.util.Version getCachedVersion(com.intellij.openapi.project.Project project, PhpTestFrameworkConfiguration configuration) {
    return null;
  }
}
