// Stand-in for the host platform's StubIndexKey: only the members this code base calls.
package com.intellij.psi.stubs;

public class StubIndexKey<T1, T2> {
}
