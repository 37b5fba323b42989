// Stand-in for the JavaScript plug-in's JSReferenceExpression: only the members this code base calls.
package com.intellij.lang.javascript.psi;

import com.intellij.psi.ResolveResult;

public interface JSReferenceExpression extends JSExpression {
  JSExpression getQualifier();
  ResolveResult[] multiResolve(boolean incompleteCode);
}
