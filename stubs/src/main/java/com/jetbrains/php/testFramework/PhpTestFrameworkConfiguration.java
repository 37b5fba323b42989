// Stand-in for the PHP plug-in's PhpTestFrameworkConfiguration: only the members this code base calls.
package com.jetbrains.php.testFramework;

public class PhpTestFrameworkConfiguration {
}
