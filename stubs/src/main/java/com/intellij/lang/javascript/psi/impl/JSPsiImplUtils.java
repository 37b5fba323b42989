// Stand-in for the JavaScript plug-in's JSPsiImplUtils: only the members this code base calls.
package com.intellij.lang.javascript.psi.impl;

public class JSPsiImplUtils {
}
