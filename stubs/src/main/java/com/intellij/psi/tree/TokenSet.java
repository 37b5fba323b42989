// Stand-in for the host platform's TokenSet: only the members this code base calls.
package com.intellij.psi.tree;

public class TokenSet {
}
