// Stand-in for the PHP plug-in's PhpSpecSettingsManager: only the members this code base calls.
package com.jetbrains.php.phpspec;

import com.intellij.openapi.project.Project;
public class PhpSpecSettingsManager {
  public static PhpSpecSettingsManager getInstance(Project project) {
    return new PhpSpecSettingsManager();
  }

  /** PhpSpec support is not configured in this stand-in. */
  public boolean isEnabled() {
    return false;
  }
}
