// Stand-in for the host platform's EditorTextField: only the members this code base calls.
package com.intellij.ui;

public class EditorTextField {
}
