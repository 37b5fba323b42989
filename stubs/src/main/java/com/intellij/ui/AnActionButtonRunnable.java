// Stand-in for the host platform's AnActionButtonRunnable: only the members this code base calls.
package com.intellij.ui;

public interface AnActionButtonRunnable {
  void run(AnActionButton button);
}
