// Stand-in for the JavaScript plug-in's JSArrayType: only the members this code base calls.
package com.intellij.lang.javascript.psi.types;

public class JSArrayType {
}
