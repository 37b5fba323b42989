// Stand-in for the host platform's VoidDataExternalizer: only the members this code base calls.
package com.intellij.util.io;

public class VoidDataExternalizer {
}
