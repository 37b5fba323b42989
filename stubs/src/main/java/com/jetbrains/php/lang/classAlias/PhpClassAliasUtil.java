// Stand-in for the PHP plug-in's PhpClassAliasUtil: only the members this code base calls.
package com.jetbrains.php.lang.classAlias;

public class PhpClassAliasUtil {
}
