// Stand-in for the host platform's PsiFile: only the members this code base calls.
package com.intellij.psi;

public class PsiFile {
}
