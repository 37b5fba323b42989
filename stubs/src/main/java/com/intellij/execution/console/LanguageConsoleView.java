// Stand-in for the host platform's LanguageConsoleView: only the members this code base calls.
package com.intellij.execution.console;

public class LanguageConsoleView {
}
