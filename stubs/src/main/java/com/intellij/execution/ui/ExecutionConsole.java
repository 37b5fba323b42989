// Stand-in for the host platform's ExecutionConsole: only the members this code base calls.
package com.intellij.execution.ui;

public interface ExecutionConsole extends com.intellij.openapi.Disposable {
}
