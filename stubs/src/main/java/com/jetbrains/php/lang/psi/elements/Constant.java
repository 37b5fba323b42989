// Stand-in for the PHP plug-in's Constant: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface Constant extends PhpNamedElement {
}
