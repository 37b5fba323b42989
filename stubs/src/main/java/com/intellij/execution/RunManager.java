// Stand-in for the host platform's RunManager: only the members this code base calls.
package com.intellij.execution;

public class RunManager {
}
