// Stand-in for the PHP plug-in's PhpReferenceResolver: only the members this code base calls.
package com.jetbrains.php.lang.psi.resolve;

public class PhpReferenceResolver {
}
