// Stand-in for the PHP plug-in's PhpNamedElementDocSource: only the members this code base calls.
package com.jetbrains.php.lang.documentation;

public class PhpNamedElementDocSource {
}
