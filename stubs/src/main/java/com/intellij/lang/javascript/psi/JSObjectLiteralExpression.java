// Stand-in for the JavaScript plug-in's JSObjectLiteralExpression: only the members this code base calls.
package com.intellij.lang.javascript.psi;

public interface JSObjectLiteralExpression extends JSExpression {
}
