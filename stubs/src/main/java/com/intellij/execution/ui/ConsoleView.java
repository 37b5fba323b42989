// Stand-in for the host platform's ConsoleView: only the members this code base calls.
package com.intellij.execution.ui;

public class ConsoleView {
}
