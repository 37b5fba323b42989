// Stand-in for the PHP plug-in's PhpDocParamTag: only the members this code base calls.
package com.jetbrains.php.lang.documentation.phpdoc.psi.tags;

public interface PhpDocParamTag extends PhpDocTag {
}
