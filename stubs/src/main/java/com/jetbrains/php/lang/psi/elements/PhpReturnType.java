// Stand-in for the PHP plug-in's PhpReturnType: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface PhpReturnType extends PhpPsiElement {
}
