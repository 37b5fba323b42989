// Stand-in for the JavaScript plug-in's JSProperty: only the members this code base calls.
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiNamedElement;

public interface JSProperty extends JSTypeDeclarationOwner, PsiNamedElement {
  JSExpression getValue();
}
