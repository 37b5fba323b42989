// Stand-in for the PHP plug-in's PhpDocPsiElement: only the members this code base calls.
package com.jetbrains.php.lang.documentation.phpdoc.psi;

import com.jetbrains.php.lang.psi.elements.PhpPsiElement;

public interface PhpDocPsiElement extends PhpPsiElement {
}
