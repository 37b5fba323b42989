// Stand-in for the host platform's StubIndex: only the members this code base calls.
package com.intellij.psi.stubs;

public class StubIndex {
}
