// Stand-in for the host platform's PsiRecursiveElementVisitor: only the members this code base calls.
package com.intellij.psi;

public class PsiRecursiveElementVisitor {
}
