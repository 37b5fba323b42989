// Stand-in for the host platform's PsiElement: only the members this code base calls.
package com.intellij.psi;

public interface PsiElement {
}
