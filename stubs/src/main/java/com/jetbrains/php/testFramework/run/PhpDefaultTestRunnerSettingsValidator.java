// Stand-in for the PHP plug-in's PhpDefaultTestRunnerSettingsValidator: only the members this code base calls.
package com.jetbrains.php.testFramework.run;

public class PhpDefaultTestRunnerSettingsValidator {
}
