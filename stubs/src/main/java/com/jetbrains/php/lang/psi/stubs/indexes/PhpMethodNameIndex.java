// Stand-in for the PHP plug-in's PhpMethodNameIndex: only the members this code base calls.
package com.jetbrains.php.lang.psi.stubs.indexes;

public class PhpMethodNameIndex {
}
