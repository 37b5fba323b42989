// Stand-in for the host platform's LookupElementPresentation: only the members this code base calls.
package com.intellij.codeInsight.lookup;

public class LookupElementPresentation {
}
