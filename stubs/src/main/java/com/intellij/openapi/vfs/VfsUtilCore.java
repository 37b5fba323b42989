// Stand-in for the host platform's VfsUtilCore: only the members this code base calls.
package com.intellij.openapi.vfs;

public class VfsUtilCore {
}
