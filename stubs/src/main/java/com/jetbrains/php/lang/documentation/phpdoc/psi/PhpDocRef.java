// Stand-in for the PHP plug-in's PhpDocRef: only the members this code base calls.
package com.jetbrains.php.lang.documentation.phpdoc.psi;

import com.jetbrains.php.lang.psi.elements.PhpReference;

public interface PhpDocRef extends PhpDocPsiElement, PhpReference {
}
