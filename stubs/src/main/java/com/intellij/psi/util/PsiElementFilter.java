// Stand-in for the host platform's PsiElementFilter: only the members this code base calls.
package com.intellij.psi.util;

public class PsiElementFilter {
}
