// Stand-in for the host platform's StubBasedPsiElement: only the members this code base calls.
package com.intellij.psi;

public interface StubBasedPsiElement<Stub> extends PsiElement {
}
