// Stand-in for the JavaScript plug-in's JSFunctionImpl: only the members this code base calls.
package com.intellij.lang.javascript.psi.impl;

public class JSFunctionImpl {
}
