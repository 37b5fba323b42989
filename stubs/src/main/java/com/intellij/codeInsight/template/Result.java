// Stand-in for the host platform's Result: only the members this code base calls.
package com.intellij.codeInsight.template;

public interface Result {
}
