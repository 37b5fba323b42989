// Stand-in for the host platform's FileChooser: only the members this code base calls.
package com.intellij.openapi.fileChooser;

public class FileChooser {
}
