// Stand-in for the PHP plug-in's PhpDocTag: only the members this code base calls.
package com.jetbrains.php.lang.documentation.phpdoc.psi.tags;

import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocPsiElement;

public interface PhpDocTag extends PhpDocPsiElement {
}
