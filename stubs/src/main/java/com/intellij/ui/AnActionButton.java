// Stand-in for the host platform's AnActionButton: only the members this code base calls.
package com.intellij.ui;

public class AnActionButton {
}
