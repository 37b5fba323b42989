// Stand-in for the host platform's XmlToken: only the members this code base calls.
package com.intellij.psi.xml;

import com.intellij.psi.PsiElement;

public interface XmlToken extends PsiElement {
}
