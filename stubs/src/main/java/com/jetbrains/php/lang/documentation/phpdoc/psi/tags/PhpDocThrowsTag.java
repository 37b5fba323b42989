// Stand-in for the PHP plug-in's PhpDocThrowsTag: only the members this code base calls.
package com.jetbrains.php.lang.documentation.phpdoc.psi.tags;

public interface PhpDocThrowsTag extends PhpDocTag {
}
