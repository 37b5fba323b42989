// Stand-in for the host platform's PsiErrorElement: only the members this code base calls.
package com.intellij.psi;

public interface PsiErrorElement extends PsiElement {
}
