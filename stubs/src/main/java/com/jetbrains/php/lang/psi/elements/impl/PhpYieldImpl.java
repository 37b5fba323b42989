// Stand-in for the PHP plug-in's PhpYieldImpl: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements.impl;

public interface PhpYieldImpl {
}
