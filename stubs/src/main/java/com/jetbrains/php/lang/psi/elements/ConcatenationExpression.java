// Stand-in for the PHP plug-in's ConcatenationExpression: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface ConcatenationExpression extends BinaryExpression {
}
