// Stand-in for the host platform's PsiLocation: only the members this code base calls.
package com.intellij.execution;

public class PsiLocation {
}
