// Stand-in for the PHP plug-in's PhpDocCoversTag: only the members this code base calls.
package com.jetbrains.php.lang.documentation.phpdoc.psi.tags;

public interface PhpDocCoversTag extends PhpDocTag {
}
