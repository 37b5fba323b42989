// Stand-in for the host platform's PsiSearchHelperImpl: only the members this code base calls.
package com.intellij.psi.impl.search;

public class PsiSearchHelperImpl {
}
