// Stand-in for the host platform's JBIterable: only the members this code base calls.
package com.intellij.util.containers;

public class JBIterable {
}
