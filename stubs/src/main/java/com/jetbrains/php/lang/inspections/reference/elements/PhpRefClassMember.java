// Stand-in for the PHP plug-in's PhpRefClassMember: only the members this code base calls.
package com.jetbrains.php.lang.inspections.reference.elements;

public class PhpRefClassMember {
}
