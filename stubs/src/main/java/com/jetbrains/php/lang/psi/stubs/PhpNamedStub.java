// Stand-in for the PHP plug-in's PhpNamedStub: only the members this code base calls.
package com.jetbrains.php.lang.psi.stubs;

public interface PhpNamedStub extends com.intellij.psi.stubs.NamedStub, PhpTypedStub {
}
