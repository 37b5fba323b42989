// Stand-in for the JavaScript plug-in's TypeScriptModule: only the members this code base calls.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner;
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;

public interface TypeScriptModule extends JSQualifiedNamedElement, JSAttributeListOwner {
  boolean isInternal();
}
