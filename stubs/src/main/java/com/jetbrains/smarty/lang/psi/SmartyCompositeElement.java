// Stand-in for the PHP plug-in's SmartyCompositeElement: only the members this code base calls.
package com.jetbrains.smarty.lang.psi;

import com.intellij.psi.PsiElement;

public interface SmartyCompositeElement extends PsiElement {
}
