// Stand-in for the PHP plug-in's EntryPointsRootNode: only the members this code base calls.
package com.jetbrains.php.lang.inspections.reference.ui;

public class EntryPointsRootNode {
}
