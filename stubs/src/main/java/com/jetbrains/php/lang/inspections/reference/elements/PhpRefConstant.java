// Stand-in for the PHP plug-in's PhpRefConstant: only the members this code base calls.
package com.jetbrains.php.lang.inspections.reference.elements;

public class PhpRefConstant {
}
