// Stand-in for the host platform's PsiManager: only the members this code base calls.
package com.intellij.psi;

public class PsiManager {
}
