// Stand-in for the JavaScript plug-in's JSClass: only the members this code base calls.
package com.intellij.lang.javascript.psi.ecmal4;

import com.intellij.lang.javascript.psi.JSPsiElementBase;

public interface JSClass extends JSAttributeListOwner, JSPsiElementBase {
  boolean isInterface();
  JSReferenceList getExtendsList();
  JSReferenceList getImplementsList();
}
