// Stand-in for the host platform's OSProcessManager: only the members this code base calls.
package com.intellij.execution.process;

public class OSProcessManager {
  private static final OSProcessManager ourInstance = new OSProcessManager();

  public static OSProcessManager getInstance() {
    return ourInstance;
  }

  /** Kills the process and every process it started. */
  public boolean killProcessTree(Process process) {
    process.descendants().forEach(ProcessHandle::destroyForcibly);
    process.destroyForcibly();
    return true;
  }
}
