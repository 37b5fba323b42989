// Stand-in for the host platform's PsiRecursiveElementWalkingVisitor: only the members this code base calls.
package com.intellij.psi;

public class PsiRecursiveElementWalkingVisitor {
}
