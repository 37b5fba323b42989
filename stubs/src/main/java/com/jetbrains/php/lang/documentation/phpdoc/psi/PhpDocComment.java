// Stand-in for the PHP plug-in's PhpDocComment: only the members this code base calls.
package com.jetbrains.php.lang.documentation.phpdoc.psi;

public class PhpDocComment {
}
