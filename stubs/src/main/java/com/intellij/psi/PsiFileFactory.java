// Stand-in for the host platform's PsiFileFactory: only the members this code base calls.
package com.intellij.psi;

public class PsiFileFactory {
}
