// Stand-in for the JavaScript plug-in's JSResolveUtil: only the members this code base calls.
package com.intellij.lang.javascript.psi.resolve;

public class JSResolveUtil {
}
