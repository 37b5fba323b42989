// Stand-in for the host platform's LeafPsiElement: only the members this code base calls.
package com.intellij.psi.impl.source.tree;

public class LeafPsiElement implements com.intellij.psi.PsiElement {
}
