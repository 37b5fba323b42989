// Stand-in for the JavaScript plug-in's JSQualifiedNamedElementRenderer: only the members this code base calls.
package com.intellij.lang.javascript.flex;

public class JSQualifiedNamedElementRenderer {
}
