// Stand-in for the host platform's QuickFix: only the members this code base calls.
package com.intellij.codeInspection;

public interface QuickFix {
}
