// Stand-in for the PHP plug-in's PhpGotoImpl: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements.impl;

public interface PhpGotoImpl {
}
