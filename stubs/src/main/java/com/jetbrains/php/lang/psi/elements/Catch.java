// Stand-in for the PHP plug-in's Catch: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface Catch extends PhpPsiElement {
}
