// Stand-in for the PHP plug-in's PhpGoto: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface PhpGoto extends Statement {
}
