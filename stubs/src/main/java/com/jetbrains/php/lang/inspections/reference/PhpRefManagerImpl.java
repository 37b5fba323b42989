// Stand-in for the PHP plug-in's PhpRefManagerImpl: only the members this code base calls.
package com.jetbrains.php.lang.inspections.reference;

public class PhpRefManagerImpl {
}
