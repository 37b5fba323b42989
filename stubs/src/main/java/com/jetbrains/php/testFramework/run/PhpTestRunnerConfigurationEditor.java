// Stand-in for the PHP plug-in's PhpTestRunnerConfigurationEditor: only the members this code base calls.
package com.jetbrains.php.testFramework.run;

public class PhpTestRunnerConfigurationEditor {
}
