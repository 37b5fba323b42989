// Stand-in for the host platform's UsageSearchContext: only the members this code base calls.
package com.intellij.psi.search;

public class UsageSearchContext {
  public static final short ANY = 0xFF;
}
