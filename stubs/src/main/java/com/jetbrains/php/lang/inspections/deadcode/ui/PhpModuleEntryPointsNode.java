// Stand-in for the PHP plug-in's PhpModuleEntryPointsNode: only the members this code base calls.
package com.jetbrains.php.lang.inspections.deadcode.ui;

public class PhpModuleEntryPointsNode {
}
