// Stand-in for the JavaScript plug-in's ES6QualifiedNamedElementRenderer: only the members this code base calls.
package com.intellij.lang.javascript.ecmascript6;

public class ES6QualifiedNamedElementRenderer<T> {
}
