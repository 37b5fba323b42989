// Stand-in for the PHP plug-in's PhpGotoLabel: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface PhpGotoLabel extends PhpNamedElement {
}
