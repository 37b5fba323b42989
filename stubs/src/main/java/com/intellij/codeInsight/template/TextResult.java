// Stand-in for the host platform's TextResult: only the members this code base calls.
package com.intellij.codeInsight.template;

public class TextResult {
}
