// Stand-in for the JavaScript plug-in's ES6QualifiedNamedElementRenderer: only the members this code base calls.
package com.intellij.lang.javascript.ecmascript6;

import com.intellij.lang.javascript.flex.JSQualifiedNamedElementRenderer;
import com.intellij.lang.javascript.psi.JSElement;

public class ES6QualifiedNamedElementRenderer<T extends JSElement> extends JSQualifiedNamedElementRenderer<T> {
}
