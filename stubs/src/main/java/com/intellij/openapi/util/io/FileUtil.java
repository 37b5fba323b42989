// Stand-in for the host platform's FileUtil: only the members this code base calls.
package com.intellij.openapi.util.io;

public class FileUtil {
}
