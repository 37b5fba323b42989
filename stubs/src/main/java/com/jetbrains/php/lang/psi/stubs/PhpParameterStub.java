// Stand-in for the PHP plug-in's PhpParameterStub: only the members this code base calls.
package com.jetbrains.php.lang.psi.stubs;

public interface PhpParameterStub extends PhpNamedStub {
}
