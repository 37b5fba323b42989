// Stand-in for the host platform's PreferrableNameSuggestionProvider: only the members this code base calls.
package com.intellij.refactoring.rename;

public interface PreferrableNameSuggestionProvider {

  default boolean shouldCheckOthers() {
    return true;
  }
}
