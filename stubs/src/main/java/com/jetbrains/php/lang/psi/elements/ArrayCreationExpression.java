// Stand-in for the PHP plug-in's ArrayCreationExpression: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface ArrayCreationExpression extends PhpExpression {
}
