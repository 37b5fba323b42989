// Stand-in for the host platform's PsiDocumentManager: only the members this code base calls.
package com.intellij.psi;

public class PsiDocumentManager {
}
