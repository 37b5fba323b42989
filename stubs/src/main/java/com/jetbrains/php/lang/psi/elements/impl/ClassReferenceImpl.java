// Stand-in for the PHP plug-in's ClassReferenceImpl: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements.impl;

public interface ClassReferenceImpl {
}
