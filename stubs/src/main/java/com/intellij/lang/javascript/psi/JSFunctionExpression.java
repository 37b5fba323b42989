// Stand-in for the JavaScript plug-in's JSFunctionExpression: only the members this code base calls.
package com.intellij.lang.javascript.psi;

public interface JSFunctionExpression extends JSFunction, JSExpression {
}
