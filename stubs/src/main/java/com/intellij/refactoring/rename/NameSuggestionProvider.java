// Stand-in for the host platform's NameSuggestionProvider: only the members this code base calls.
package com.intellij.refactoring.rename;

public interface NameSuggestionProvider {
}
