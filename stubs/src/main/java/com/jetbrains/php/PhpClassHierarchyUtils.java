// Stand-in for the PHP plug-in's PhpClassHierarchyUtils: only the members this code base calls.
package com.jetbrains.php;

public class PhpClassHierarchyUtils {
}
