// Stand-in for the JavaScript plug-in's JSFunction: only the members this code base calls.
package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner;

public interface JSFunction extends JSAttributeListOwner, JSPsiElementBase {
  boolean isConstructor();
  boolean isGetProperty();
  boolean isSetProperty();
  JSParameterList getParameterList();
}
