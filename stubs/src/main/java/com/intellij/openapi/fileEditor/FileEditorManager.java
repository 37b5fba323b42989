// Stand-in for the host platform's FileEditorManager: only the members this code base calls.
package com.intellij.openapi.fileEditor;

public class FileEditorManager {
}
