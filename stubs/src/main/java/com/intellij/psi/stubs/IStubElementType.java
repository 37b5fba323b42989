// Stand-in for the host platform's IStubElementType: only the members this code base calls.
package com.intellij.psi.stubs;

public class IStubElementType {
}
