// Stand-in for the PHP plug-in's MethodReference: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface MethodReference extends FunctionReference, MemberReference {
}
