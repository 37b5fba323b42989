// Stand-in for the PHP plug-in's TernaryExpression: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface TernaryExpression extends PhpExpression {
}
