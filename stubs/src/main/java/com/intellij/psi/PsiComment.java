// Stand-in for the host platform's PsiComment: only the members this code base calls.
package com.intellij.psi;

public interface PsiComment extends PsiElement {
}
