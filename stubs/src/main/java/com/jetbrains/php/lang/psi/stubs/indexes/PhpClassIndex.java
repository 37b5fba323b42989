// Stand-in for the PHP plug-in's PhpClassIndex: only the members this code base calls.
package com.jetbrains.php.lang.psi.stubs.indexes;

public class PhpClassIndex {
}
