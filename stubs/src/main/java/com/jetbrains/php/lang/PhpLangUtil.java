// Stand-in for the PHP plug-in's PhpLangUtil: only the members this code base calls.
package com.jetbrains.php.lang;

public class PhpLangUtil {
}
