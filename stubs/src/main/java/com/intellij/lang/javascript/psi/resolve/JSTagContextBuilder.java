// Stand-in for the JavaScript plug-in's JSTagContextBuilder: only the members this code base calls.
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.psi.PsiElement;

public class JSTagContextBuilder {
  public String typeName;

  public JSTagContextBuilder(PsiElement element, String defaultName) {
    typeName = defaultName;
  }
}
