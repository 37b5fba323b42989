// Stand-in for the host platform's SearchScope: only the members this code base calls.
package com.intellij.psi.search;

public abstract class SearchScope {
}
