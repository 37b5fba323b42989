// Stand-in for the host platform's ProgressIndicatorProvider: only the members this code base calls.
package com.intellij.openapi.progress;

public interface ProgressIndicatorProvider {

  static void checkCanceled() {
  }
}
