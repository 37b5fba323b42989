// Stand-in for the host platform's XCompositeNode: only the members this code base calls.
package com.intellij.xdebugger.frame;

public class XCompositeNode {
}
