// Stand-in for the host platform's PsiModificationTracker: only the members this code base calls.
package com.intellij.psi.util;

public class PsiModificationTracker {
  /** The dependency that changes with any PSI change. */
  public static final Object MODIFICATION_COUNT = new Object();
}
