// Stand-in for the host platform's Executor: only the members this code base calls.
package com.intellij.execution;

public abstract class Executor {
}
