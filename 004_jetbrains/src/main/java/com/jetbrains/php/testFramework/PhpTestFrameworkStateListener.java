package com.jetbrains.php.testFramework;

/**
 * Told after the test framework settings are loaded.
 */
public interface PhpTestFrameworkStateListener {
  void onSettingsUpdate();
}
