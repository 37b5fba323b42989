// Stand-in for the PHP plug-in's ClassConstantReference: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface ClassConstantReference extends MemberReference {
}
