// Stand-in for the host platform's PsiEquivalenceUtil: only the members this code base calls.
package com.intellij.codeInsight;

public class PsiEquivalenceUtil {
}
