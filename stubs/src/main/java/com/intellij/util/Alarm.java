// Stand-in for the host platform's Alarm: only the members this code base calls.
package com.intellij.util;

/** Runs nothing in this stand-in: requests are dropped. */
public class Alarm {
  public enum ThreadToUse {SWING_THREAD, POOLED_THREAD}

  public Alarm(ThreadToUse threadToUse, com.intellij.openapi.Disposable parentDisposable) {
  }

  public void addRequest(Runnable request, int delayMillis) {
  }

  public int cancelAllRequests() {
    return 0;
  }
}
