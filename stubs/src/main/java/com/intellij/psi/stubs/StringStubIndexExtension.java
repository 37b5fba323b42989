// Stand-in for the host platform's StringStubIndexExtension: only the members this code base calls.
package com.intellij.psi.stubs;

public class StringStubIndexExtension<T> {
}
