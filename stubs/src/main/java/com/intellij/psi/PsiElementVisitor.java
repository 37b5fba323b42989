// Stand-in for the host platform's PsiElementVisitor: only the members this code base calls.
package com.intellij.psi;

public class PsiElementVisitor {
}
