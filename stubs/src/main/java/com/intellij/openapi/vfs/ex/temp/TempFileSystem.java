// Stand-in for the host platform's TempFileSystem: only the members this code base calls.
package com.intellij.openapi.vfs.ex.temp;

public class TempFileSystem {
}
