// Stand-in for the PHP plug-in's PhpFormatterUtil: only the members this code base calls.
package com.jetbrains.php.lang.formatter;

public class PhpFormatterUtil {
}
