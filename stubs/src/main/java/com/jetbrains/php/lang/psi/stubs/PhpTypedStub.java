// Stand-in for the PHP plug-in's PhpTypedStub: only the members this code base calls.
package com.jetbrains.php.lang.psi.stubs;

public class PhpTypedStub {
}
