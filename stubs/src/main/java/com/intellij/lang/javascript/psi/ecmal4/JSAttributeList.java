// Stand-in for the JavaScript plug-in's JSAttributeList: only the members this code base calls.
package com.intellij.lang.javascript.psi.ecmal4;

public class JSAttributeList {
}
