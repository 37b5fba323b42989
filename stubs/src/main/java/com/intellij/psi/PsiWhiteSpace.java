// Stand-in for the host platform's PsiWhiteSpace: only the members this code base calls.
package com.intellij.psi;

public interface PsiWhiteSpace extends PsiElement {
}
