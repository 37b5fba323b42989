// Stand-in for the host platform's FileEditorManagerListener: only the members this code base calls.
package com.intellij.openapi.fileEditor;

public interface FileEditorManagerListener {
}
