// Stand-in for the host platform's ThreeState: only the members this code base calls.
package com.intellij.util;

public enum ThreeState {
  YES, NO, UNSURE
}
