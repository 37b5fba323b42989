// Stand-in for the host platform's PsiElementResolveResult: only the members this code base calls.
package com.intellij.psi;

public class PsiElementResolveResult {
}
