// Stand-in for the host platform's NameSuggestionsField: only the members this code base calls.
package com.intellij.refactoring.ui;

public class NameSuggestionsField {
}
