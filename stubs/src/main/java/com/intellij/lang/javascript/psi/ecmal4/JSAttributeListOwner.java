// Stand-in for the JavaScript plug-in's JSAttributeListOwner: only the members this code base calls.
package com.intellij.lang.javascript.psi.ecmal4;

import com.intellij.lang.javascript.psi.JSElement;

public interface JSAttributeListOwner extends JSElement {
  JSAttributeList getAttributeList();
}
