// Stand-in for the JavaScript plug-in's JSUtils: only the members this code base calls.
package com.intellij.lang.javascript.psi.util;

import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSParameterList;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public class JSUtils {
  /**
   * The class that holds the member: its parent, or the statement's parent for a field declared in a statement, or the
   * constructor's class for a parameter that declares a field; null for an element that is no class member.
   */
  @Nullable
  public static JSClass getMemberContainingClass(@Nullable PsiElement element) {
    PsiElement parent = element == null ? null : element.getParent();
    if (parent instanceof JSParameterList && parent.getParent() instanceof JSFunction) parent = parent.getParent().getParent();
    else if (parent instanceof JSVarStatement) parent = parent.getParent();
    return parent instanceof JSClass ? (JSClass)parent : null;
  }
}
