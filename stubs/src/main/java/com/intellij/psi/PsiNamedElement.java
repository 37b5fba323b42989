// Stand-in for the host platform's PsiNamedElement: only the members this code base calls.
package com.intellij.psi;

public class PsiNamedElement {
}
