// Stand-in for the host platform's LookupElement: only the members this code base calls.
package com.intellij.codeInsight.lookup;

public interface LookupElement {
}
