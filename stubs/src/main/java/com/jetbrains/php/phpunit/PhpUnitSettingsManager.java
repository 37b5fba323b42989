// Stand-in for the PHP plug-in's PhpUnitSettingsManager: only the members this code base calls.
package com.jetbrains.php.phpunit;

import com.jetbrains.php.config.interpreters.PhpInterpreter;
import com.jetbrains.php.testFramework.PhpTestFrameworkSettingsManager;

/** PHPUnit's configurations, kept by the project's test framework settings. */
public class PhpUnitSettingsManager {
  private final PhpTestFrameworkSettingsManager myManager;

  private PhpUnitSettingsManager(PhpTestFrameworkSettingsManager manager) {
    myManager = manager;
  }

  public static PhpUnitSettingsManager getInstance(com.intellij.openapi.project.Project project) {
    return new PhpUnitSettingsManager(PhpTestFrameworkSettingsManager.getInstance(project));
  }

  public PhpUnitSettings getSettingsByInterpreter(PhpInterpreter interpreter) {
    return (PhpUnitSettings)myManager.getConfigByInterpreter(PhpUnitFrameworkType.getInstance(), interpreter);
  }

  public PhpUnitSettings getOrCreateByInterpreter(PhpInterpreter interpreter) {
    return (PhpUnitSettings)myManager.getOrCreateByInterpreter(PhpUnitFrameworkType.getInstance(), interpreter);
  }
}
