// Stand-in for the host platform's ProgressIndicator: only the members this code base calls.
package com.intellij.openapi.progress;

public interface ProgressIndicator {
  default void checkCanceled() throws ProcessCanceledException {
  }
}
