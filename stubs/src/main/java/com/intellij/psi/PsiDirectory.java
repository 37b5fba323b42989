// Stand-in for the host platform's PsiDirectory: only the members this code base calls.
package com.intellij.psi;

public class PsiDirectory {
}
