// Stand-in for the PHP plug-in's PhpDocDataProviderTag: only the members this code base calls.
package com.jetbrains.php.lang.documentation.phpdoc.psi.tags;

public interface PhpDocDataProviderTag extends PhpDocTag {
}
