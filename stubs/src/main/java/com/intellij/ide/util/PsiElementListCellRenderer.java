// Stand-in for the host platform's PsiElementListCellRenderer: only the members this code base calls.
package com.intellij.ide.util;

public class PsiElementListCellRenderer<T> {
}
