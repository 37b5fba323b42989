// Stand-in for the host platform's PsiReference: only the members this code base calls.
package com.intellij.psi;

public interface PsiReference {
}
