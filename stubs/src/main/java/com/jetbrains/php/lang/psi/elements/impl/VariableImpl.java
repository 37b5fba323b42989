// Stand-in for the PHP plug-in's VariableImpl: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements.impl;

public interface VariableImpl {
}
