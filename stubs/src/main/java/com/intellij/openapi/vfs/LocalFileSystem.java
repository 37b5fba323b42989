// Stand-in for the host platform's LocalFileSystem: only the members this code base calls.
package com.intellij.openapi.vfs;

public class LocalFileSystem {
}
