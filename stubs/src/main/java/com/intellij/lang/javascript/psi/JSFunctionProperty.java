// Stand-in for the JavaScript plug-in's JSFunctionProperty: only the members this code base calls.
package com.intellij.lang.javascript.psi;

public interface JSFunctionProperty extends JSFunction {
}
