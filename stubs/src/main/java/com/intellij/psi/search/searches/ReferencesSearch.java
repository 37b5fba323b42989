// Stand-in for the host platform's ReferencesSearch: only the members this code base calls.
package com.intellij.psi.search.searches;

public class ReferencesSearch {
}
