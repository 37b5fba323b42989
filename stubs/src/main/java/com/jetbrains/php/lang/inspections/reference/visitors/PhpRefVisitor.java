// Stand-in for the PHP plug-in's PhpRefVisitor: only the members this code base calls.
package com.jetbrains.php.lang.inspections.reference.visitors;

public class PhpRefVisitor {
}
