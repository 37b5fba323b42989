// Stand-in for the PHP plug-in's PhpFunctionNameIndex: only the members this code base calls.
package com.jetbrains.php.lang.psi.stubs.indexes;

public class PhpFunctionNameIndex {
}
