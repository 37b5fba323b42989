// Stand-in for the JavaScript plug-in's JSCompositeTypeImpl: only the members this code base calls.
package com.intellij.lang.javascript.psi.types;

public class JSCompositeTypeImpl {
}
