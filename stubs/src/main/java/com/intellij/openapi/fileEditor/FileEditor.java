// Stand-in for the host platform's FileEditor: only the members this code base calls.
package com.intellij.openapi.fileEditor;

public interface FileEditor extends com.intellij.openapi.util.UserDataHolder {
}
