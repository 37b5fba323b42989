// Stand-in for the host platform's ProgressManager: only the members this code base calls.
package com.intellij.openapi.progress;

public class ProgressManager {
  public static void checkCanceled() throws ProcessCanceledException {
  }
}
