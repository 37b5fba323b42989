// Stand-in for the PHP plug-in's PhpTestFrameworkSettingsManager: only the members this code base calls.
package com.jetbrains.php.testFramework;

public class PhpTestFrameworkSettingsManager {
}
