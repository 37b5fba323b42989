// Stand-in for the host platform's PsiPolyVariantReference: only the members this code base calls.
package com.intellij.psi;

public interface PsiPolyVariantReference extends PsiReference {
  default ResolveResult[] multiResolve(boolean incompleteCode) {
    return new ResolveResult[0];
  }
}
