// Stand-in for the host platform's CodeStyleAbstractPanel: only the members this code base calls.
package com.intellij.application.options;

public class CodeStyleAbstractPanel {
}
