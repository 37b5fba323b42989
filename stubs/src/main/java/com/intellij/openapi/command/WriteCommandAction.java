// Stand-in for the host platform's WriteCommandAction: only the members this code base calls.
package com.intellij.openapi.command;

public class WriteCommandAction {
  /** The stand-in host has no undo or locks: the action runs at once. */
  public static void runWriteCommandAction(com.intellij.openapi.project.Project project, Runnable runnable) {
    runnable.run();
  }
}
