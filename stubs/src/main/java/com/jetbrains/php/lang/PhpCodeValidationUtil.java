// Stand-in for the PHP plug-in's PhpCodeValidationUtil: only the members this code base calls.
package com.jetbrains.php.lang;

public class PhpCodeValidationUtil {
}
