// Stand-in for the JavaScript plug-in's JSFunction: only the members this code base calls.
package com.intellij.lang.javascript.psi;

public class JSFunction {
}
