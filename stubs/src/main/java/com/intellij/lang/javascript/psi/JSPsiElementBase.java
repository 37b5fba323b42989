// Stand-in for the JavaScript plug-in's JSPsiElementBase: only the members this code base calls.
package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;

public interface JSPsiElementBase extends JSQualifiedNamedElement {
}
