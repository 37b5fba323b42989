// Stand-in for the host platform's Navigatable: only the members this code base calls.
package com.intellij.pom;

public interface Navigatable {
  default void navigate(boolean requestFocus) {
  }
}
