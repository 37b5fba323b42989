// Stand-in for the host platform's CamelHumpMatcher: only the members this code base calls.
package com.intellij.codeInsight.completion.impl;

public class CamelHumpMatcher {
}
