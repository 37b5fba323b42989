// Stand-in for the PHP plug-in's PhpDocReturnTag: only the members this code base calls.
package com.jetbrains.php.lang.documentation.phpdoc.psi.tags;

public interface PhpDocReturnTag extends PhpDocTag {
}
