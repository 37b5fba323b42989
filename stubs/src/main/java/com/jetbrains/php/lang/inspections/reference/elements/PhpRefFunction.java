// Stand-in for the PHP plug-in's PhpRefFunction: only the members this code base calls.
package com.jetbrains.php.lang.inspections.reference.elements;

public interface PhpRefFunction {
}
