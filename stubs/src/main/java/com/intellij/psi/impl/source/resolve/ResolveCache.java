// Stand-in for the host platform's ResolveCache: only the members this code base calls.
package com.intellij.psi.impl.source.resolve;

public class ResolveCache {
}
