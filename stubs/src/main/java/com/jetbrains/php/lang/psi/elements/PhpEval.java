// Stand-in for the PHP plug-in's PhpEval: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface PhpEval extends PhpExpression {
}
