// Stand-in for the host platform's PrefixMatcher: only the members this code base calls.
package com.intellij.codeInsight.completion;

public class PrefixMatcher {
}
