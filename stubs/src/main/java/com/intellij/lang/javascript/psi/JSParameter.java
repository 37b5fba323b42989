// Stand-in for the JavaScript plug-in's JSParameter: only the members this code base calls.
package com.intellij.lang.javascript.psi;

public interface JSParameter extends JSVariable, JSParameterListElement {
}
