// Stand-in for the PHP plug-in's PhpRefSearchScopeUtil: only the members this code base calls.
package com.jetbrains.php.lang.inspections.reference.util;

public class PhpRefSearchScopeUtil {
}
