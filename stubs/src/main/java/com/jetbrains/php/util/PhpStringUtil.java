// Stand-in for the PHP plug-in's PhpStringUtil: only the members this code base calls.
package com.jetbrains.php.util;

public class PhpStringUtil {
}
