// Stand-in for the host platform's RawCommandLineEditor: only the members this code base calls.
package com.intellij.ui;

public class RawCommandLineEditor {
}
