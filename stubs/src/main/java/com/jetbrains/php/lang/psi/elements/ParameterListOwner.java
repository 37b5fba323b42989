// Stand-in for the PHP plug-in's ParameterListOwner: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface ParameterListOwner extends PhpPsiElement {
}
