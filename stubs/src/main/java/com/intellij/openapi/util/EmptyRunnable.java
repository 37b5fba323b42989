// Stand-in for the host platform's EmptyRunnable: only the members this code base calls.
package com.intellij.openapi.util;

public class EmptyRunnable implements Runnable {
  public static final Runnable INSTANCE = new EmptyRunnable();

  @Override
  public void run() {
  }
}
