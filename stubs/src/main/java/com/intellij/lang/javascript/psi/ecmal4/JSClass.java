// Stand-in for the JavaScript plug-in's JSClass: only the members this code base calls.
package com.intellij.lang.javascript.psi.ecmal4;

public class JSClass {
}
