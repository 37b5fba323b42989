// Stand-in for the host platform's TreeTraversal: only the members this code base calls.
package com.intellij.util.containers;

public enum TreeTraversal {
  /** Each node before its children, the children in order. */
  PRE_ORDER_DFS
}
