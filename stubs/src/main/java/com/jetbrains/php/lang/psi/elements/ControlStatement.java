// Stand-in for the PHP plug-in's ControlStatement: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface ControlStatement extends Statement {
}
