// Stand-in for the host platform's HintManager: only the members this code base calls.
package com.intellij.codeInsight.hint;

public class HintManager {
}
