// Stand-in for the PHP plug-in's PhpAliasImporter: only the members this code base calls.
package com.jetbrains.php.refactoring;

public class PhpAliasImporter {
}
