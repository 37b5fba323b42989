// Stand-in for the host platform's PsiElementProcessor: only the members this code base calls.
package com.intellij.psi.search;

public class PsiElementProcessor<T> {
}
