// Stand-in for the PHP plug-in's PhpDocMethod: only the members this code base calls.
package com.jetbrains.php.lang.documentation.phpdoc.psi;

public class PhpDocMethod {
}
