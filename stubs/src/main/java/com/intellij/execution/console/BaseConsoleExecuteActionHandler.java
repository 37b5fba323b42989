// Stand-in for the host platform's BaseConsoleExecuteActionHandler: only the members this code base calls.
package com.intellij.execution.console;

public class BaseConsoleExecuteActionHandler {
}
