// Stand-in for the JavaScript plug-in's JSQualifiedNamedElement: only the members this code base calls.
package com.intellij.lang.javascript.psi.ecmal4;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.psi.PsiNamedElement;

public interface JSQualifiedNamedElement extends JSElement, PsiNamedElement {
  String getQualifiedName();
  boolean isExported();
}
