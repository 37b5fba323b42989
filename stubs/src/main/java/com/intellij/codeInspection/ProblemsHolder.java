// Stand-in for the host platform's ProblemsHolder: only the members this code base calls.
package com.intellij.codeInspection;

public class ProblemsHolder {
}
