// Stand-in for the host platform's PsiFileSystemItem: only the members this code base calls.
package com.intellij.psi;

public interface PsiFileSystemItem {
}
