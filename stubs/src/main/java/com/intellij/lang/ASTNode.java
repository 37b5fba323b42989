// Stand-in for the host platform's ASTNode: only the members this code base calls.
package com.intellij.lang;

public class ASTNode {
}
