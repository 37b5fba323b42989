// Stand-in for the PHP plug-in's PhpDebugUtil: only the members this code base calls.
package com.jetbrains.php.debug;

public class PhpDebugUtil {

  /** The state of the debug session suspended in the project; the stand-in runs no debugger. */
  public static com.jetbrains.php.debug.common.PhpDebugRuntimeEnvironment getCurrentRuntimeEnvironment(com.intellij.openapi.project.Project project) {
    return null;
  }
}
