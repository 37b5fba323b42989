// Stand-in for the JavaScript plug-in's JSExpression: only the members this code base calls.
package com.intellij.lang.javascript.psi;

public interface JSExpression extends JSElement {
}
