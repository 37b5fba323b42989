// Stand-in for the PHP plug-in's PhpTestFrameworkType: only the members this code base calls.
package com.jetbrains.php.testFramework;

public abstract class PhpTestFrameworkType {
}
