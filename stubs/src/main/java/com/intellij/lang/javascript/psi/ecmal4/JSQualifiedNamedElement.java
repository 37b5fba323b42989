// Stand-in for the JavaScript plug-in's JSQualifiedNamedElement: only the members this code base calls.
package com.intellij.lang.javascript.psi.ecmal4;

public class JSQualifiedNamedElement {
}
