// Stand-in for the PHP plug-in's PhpDocVariable: only the members this code base calls.
package com.jetbrains.php.lang.documentation.phpdoc.psi;

import com.jetbrains.php.lang.psi.elements.PhpNamedElement;

public interface PhpDocVariable extends PhpDocPsiElement, PhpNamedElement {
}
