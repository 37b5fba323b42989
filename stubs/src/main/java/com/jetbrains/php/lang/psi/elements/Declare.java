// Stand-in for the PHP plug-in's Declare: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface Declare extends PhpPsiElement {
}
