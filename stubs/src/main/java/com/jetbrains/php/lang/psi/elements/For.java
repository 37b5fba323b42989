// Stand-in for the PHP plug-in's For: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface For extends Statement {
}
