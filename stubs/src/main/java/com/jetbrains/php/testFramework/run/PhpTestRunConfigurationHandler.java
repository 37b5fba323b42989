// Stand-in for the PHP plug-in's PhpTestRunConfigurationHandler: only the members this code base calls.
package com.jetbrains.php.testFramework.run;

public interface PhpTestRunConfigurationHandler {
}
