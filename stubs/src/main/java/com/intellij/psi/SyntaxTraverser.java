// Stand-in for the host platform's SyntaxTraverser: only the members this code base calls.
package com.intellij.psi;

public class SyntaxTraverser {
}
