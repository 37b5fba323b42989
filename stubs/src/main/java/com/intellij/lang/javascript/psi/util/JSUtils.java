// Stand-in for the JavaScript plug-in's JSUtils: only the members this code base calls.
package com.intellij.lang.javascript.psi.util;

public class JSUtils {
}
