// Stand-in for the host platform's PsiTreeElementBase: only the members this code base calls.
package com.intellij.ide.structureView.impl.common;

public class PsiTreeElementBase<T> {
}
