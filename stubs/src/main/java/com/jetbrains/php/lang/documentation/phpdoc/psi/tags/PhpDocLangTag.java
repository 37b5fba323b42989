// Stand-in for the PHP plug-in's PhpDocLangTag: only the members this code base calls.
package com.jetbrains.php.lang.documentation.phpdoc.psi.tags;

public interface PhpDocLangTag extends PhpDocTag {
}
