// Stand-in for the JavaScript plug-in's JSOffsetBasedImplicitElement: only the members this code base calls.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.psi.PsiElement;

public interface JSOffsetBasedImplicitElement extends JSElement {
  PsiElement getElementAtOffset();
}
