// Stand-in for the host platform's OSProcessManager: only the members this code base calls.
package com.intellij.execution.process;

public class OSProcessManager {
}
