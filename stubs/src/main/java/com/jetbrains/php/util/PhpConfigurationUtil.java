// Stand-in for the PHP plug-in's PhpConfigurationUtil: only the members this code base calls.
package com.jetbrains.php.util;

public class PhpConfigurationUtil {
}
