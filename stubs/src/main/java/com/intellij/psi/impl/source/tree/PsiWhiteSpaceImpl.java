// Stand-in for the host platform's PsiWhiteSpaceImpl: only the members this code base calls.
package com.intellij.psi.impl.source.tree;

public class PsiWhiteSpaceImpl implements com.intellij.psi.PsiElement {
}
