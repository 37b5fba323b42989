// Stand-in for the host platform's IElementType: only the members this code base calls.
package com.intellij.psi.tree;

public class IElementType {
}
