// Stand-in for the PHP plug-in's PhpTestRunConfiguration: only the members this code base calls.
package com.jetbrains.php.testFramework.run;

public class PhpTestRunConfiguration {
}
