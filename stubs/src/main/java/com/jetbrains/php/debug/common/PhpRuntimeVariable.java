// Stand-in for the PHP plug-in's PhpRuntimeVariable: only the members this code base calls.
package com.jetbrains.php.debug.common;

public class PhpRuntimeVariable {
}
