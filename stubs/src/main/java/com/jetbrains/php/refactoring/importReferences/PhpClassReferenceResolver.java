// Stand-in for the PHP plug-in's PhpClassReferenceResolver: only the members this code base calls.
package com.jetbrains.php.refactoring.importReferences;

public class PhpClassReferenceResolver {
}
