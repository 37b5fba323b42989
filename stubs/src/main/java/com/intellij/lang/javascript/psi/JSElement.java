// Stand-in for the JavaScript plug-in's JSElement: only the members this code base calls.
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiNamedElement;

public interface JSElement extends PsiNamedElement {
  JSElement[] EMPTY_ARRAY = new JSElement[0];
}
