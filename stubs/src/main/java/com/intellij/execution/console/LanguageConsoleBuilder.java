// Stand-in for the host platform's LanguageConsoleBuilder: only the members this code base calls.
package com.intellij.execution.console;

public class LanguageConsoleBuilder {
}
