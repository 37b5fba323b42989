// Stand-in for the Smarty plug-in's SmartyConfigVariable: only the members this code base calls.
package com.jetbrains.smarty.lang.psi;

import com.intellij.psi.PsiNamedElement;

public interface SmartyConfigVariable extends PsiNamedElement {
}
