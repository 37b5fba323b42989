// Stand-in for the JavaScript plug-in's JSXmlLiteralExpression: only the members this code base calls.
package com.intellij.lang.javascript.psi;

public interface JSXmlLiteralExpression extends JSExpression {
}
