// Stand-in for the JavaScript plug-in's JSVariable: only the members this code base calls.
package com.intellij.lang.javascript.psi;

public interface JSVariable extends JSFieldVariable {
  JSVarStatement getStatement();
  JSExpression getInitializer();
  String getLiteralOrReferenceInitializerText();
}
