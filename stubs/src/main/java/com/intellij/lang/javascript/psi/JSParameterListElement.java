// Stand-in for the JavaScript plug-in's JSParameterListElement: only the members this code base calls.
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiNamedElement;

public interface JSParameterListElement extends JSTypeDeclarationOwner, PsiNamedElement {
  boolean isRest();
  boolean isOptional();
}
