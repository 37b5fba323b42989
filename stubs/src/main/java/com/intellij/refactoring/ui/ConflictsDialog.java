// Stand-in for the host platform's ConflictsDialog: only the members this code base calls.
package com.intellij.refactoring.ui;

public class ConflictsDialog {
}
