// Stand-in for the host platform's PsiTreeUtil: only the members this code base calls.
package com.intellij.psi.util;

public class PsiTreeUtil {
}
