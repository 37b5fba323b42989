// Stand-in for the PHP plug-in's ConstantReference: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface ConstantReference extends PhpReference {
}
