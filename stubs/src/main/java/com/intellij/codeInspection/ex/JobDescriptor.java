// Stand-in for the host platform's JobDescriptor: only the members this code base calls.
package com.intellij.codeInspection.ex;

/** A step of a global inspection run, shown with its name in the progress. */
public class JobDescriptor {
  private final String myDisplayName;

  public JobDescriptor(@org.jetbrains.annotations.NotNull String displayName) {
    myDisplayName = displayName;
  }
}
