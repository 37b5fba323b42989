// Stand-in for the JavaScript plug-in's JSKeywordSets: only the members this code base calls.
package com.intellij.lang.javascript;

public class JSKeywordSets {
}
