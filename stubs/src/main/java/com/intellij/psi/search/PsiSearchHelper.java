// Stand-in for the host platform's PsiSearchHelper: only the members this code base calls.
package com.intellij.psi.search;

public class PsiSearchHelper {
}
