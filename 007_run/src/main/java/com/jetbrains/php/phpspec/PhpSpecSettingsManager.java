package com.jetbrains.php.phpspec;

import com.intellij.openapi.project.Project;
import com.jetbrains.php.testFramework.PhpTestFrameworkSettingsManager;

import org.jetbrains.annotations.Nullable;

/**
 * PhpSpec's settings of a project: its configurations, kept by the project's test framework settings.
 */
public class PhpSpecSettingsManager {
  @Nullable private final PhpTestFrameworkSettingsManager myManager;

  private PhpSpecSettingsManager(@Nullable PhpTestFrameworkSettingsManager manager) {
    myManager = manager;
  }

  public static PhpSpecSettingsManager getInstance(Project project) {
    return new PhpSpecSettingsManager(PhpTestFrameworkSettingsManager.getInstance(project));
  }

  /** PhpSpec is configured: the project's test framework settings hold a configuration of it. */
  public boolean isEnabled() {
    return myManager != null && !myManager.getConfigurations(PhpSpecFrameworkType.getInstance()).isEmpty();
  }
}
