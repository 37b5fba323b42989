// Stand-in for the host platform's ResolveResult: only the members this code base calls.
package com.intellij.psi;

public class ResolveResult {
}
