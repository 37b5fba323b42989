// Stand-in for the JavaScript plug-in's ES6ImportExportDeclarationPart: only the members this code base calls.
package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;

public interface ES6ImportExportDeclarationPart extends JSQualifiedNamedElement {
}
