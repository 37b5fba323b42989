// Stand-in for the host platform's ProcessOutput: only the members this code base calls.
package com.intellij.execution.process;

public class ProcessOutput {
}
