// Stand-in for the host platform's FileType: only the members this code base calls.
package com.intellij.openapi.fileTypes;

public interface FileType {
}
