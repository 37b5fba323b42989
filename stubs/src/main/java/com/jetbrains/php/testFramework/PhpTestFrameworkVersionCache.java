// Stand-in for the PHP plug-in's PhpTestFrameworkVersionCache: only the members this code base calls.
package com.jetbrains.php.testFramework;

public class PhpTestFrameworkVersionCache {
}
