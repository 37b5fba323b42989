// Stand-in for the host platform's ASTWrapperPsiElement: only the members this code base calls.
package com.intellij.extapi.psi;

public class ASTWrapperPsiElement {
}
